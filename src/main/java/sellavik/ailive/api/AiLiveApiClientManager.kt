/*
 * Builds the Retrofit implementation of AiLiveApiClient. The base URL comes from the
 * "ailive.api.endpoint" system property when it is set, or from ENDPOINT otherwise. Gson parses
 * JSON bodies, and RxJava2 adapts calls into Single and Completable. Each getApiClient call
 * creates a new OkHttpClient and Retrofit instance rather than reusing one.
 */
package sellavik.ailive.api

import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

class AiLiveApiClientManager {
    companion object {
        private const val ENDPOINT = "https://api.example"

        fun getApiClient() = Retrofit
            .Builder()
            .client(getClient())
            .baseUrl(System.getProperty("ailive.api.endpoint") ?: ENDPOINT)
            .addConverterFactory(GsonConverterFactory.create(Gson()))
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
            .create(AiLiveApiClient::class.java)!!

        /**
         * The connect and read timeouts are each 120 seconds, so a stalled request can wait up to
         * two minutes at either stage before failing.
         */
        private fun getClient(): OkHttpClient {
            val clientBuilder = OkHttpClient.Builder()
                .connectTimeout(120, TimeUnit.SECONDS)
                .readTimeout(120, TimeUnit.SECONDS)
            return clientBuilder.build()
        }
    }
}

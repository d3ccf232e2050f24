/*
 * Declares the backend's HTTP endpoints for Retrofit to implement. GET calls return a Single that
 * emits one response body, converted into its entity type. POST calls send form-encoded fields and
 * return a Completable, which reports only success or failure and ignores any response body. Every
 * path starts with "/", so Retrofit resolves it from the host root of the base URL and drops any
 * path segment in that URL.
 */
package sellavik.ailive.api

import io.reactivex.Completable
import io.reactivex.Single
import sellavik.ailive.api.entity.CharaListEntity
import sellavik.ailive.api.entity.CharaStatusListEntity
import sellavik.ailive.api.entity.CommentListEntity
import sellavik.ailive.api.entity.DirectMessageListEntity
import sellavik.ailive.api.entity.GiftItemListEntity
import sellavik.ailive.api.entity.LearnTopicListEntity
import sellavik.ailive.api.entity.MeListEntity
import sellavik.ailive.api.entity.RankListEntity
import sellavik.ailive.api.entity.TimelineListEntity
import retrofit2.http.Field
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

interface AiLiveApiClient {
    /**
     * Query parameters are appended to the URL in the order declared. Offset and chara select
     * which part of a character's comment log comes back.
     */
    @GET("/v1/get_log.php")
    fun getLog(@Query("offset") offset: Int, @Query("chara") chara: String): Single<CommentListEntity>

    @GET("/v1/get_dm_log.php")
    fun getDirectMessages(@Query("uid") uid: String, @Query("chara") chara: String): Single<DirectMessageListEntity>

    @GET("/v1/get_ranking.php")
    fun getRanking(): Single<RankListEntity>

    @GET("/v1/get_timeline.php")
    fun getTimeline(): Single<TimelineListEntity>

    @GET("/v1/get_me.php")
    fun getMe(@Query("uid") uid: String): Single<MeListEntity>

    @GET("/v1/get_chara_status.php")
    fun getCharaStatus(@Query("chara") chara: String): Single<CharaStatusListEntity>

    @GET("/v1/get_chara_list.php")
    fun getCharaList(): Single<CharaListEntity>

    @GET("/v1/get_items.php")
    fun getGiftItems(@Query("chara") chara: String): Single<GiftItemListEntity>

    @GET("/v1/get_learn_topic.php")
    fun getLearnTopics(@Query("chara") chara: String): Single<LearnTopicListEntity>

    @FormUrlEncoded
    @POST("/v1/register_user.php")
    fun registerUser(@Field("uid") uid: String, @Field("username") username: String): Completable

    @FormUrlEncoded
    @POST("/v1/update_icon.php")
    fun updateIcon(@Field("uid") uid: String, @Field("icon") icon: String): Completable

    /**
     * Arguments are positional, and the order here is comment, then username. postMessage takes
     * username before comment, so swapping calls between the two mixes up the fields.
     */
    @FormUrlEncoded
    @POST("/v1/post_comment.php")
    fun postLiveComment(
        @Field("uid") uid: String,
        @Field("comment") comment: String,
        @Field("username") username: String,
        @Field("chara") chara: String,
        @Field("option") option: String
    ): Completable

    @FormUrlEncoded
    @POST("/v1/post_direct_comment.php")
    fun postMessage(
        @Field("uid") uid: String,
        @Field("username") username: String,
        @Field("comment") comment: String,
        @Field("chara") chara: String,
        @Field("option") option: String
    ): Completable

    /**
     * The parameter names stateName and stateValue differ from the wire names. They are sent as
     * the "name" and "value" form fields.
     */
    @FormUrlEncoded
    @POST("/v1/post_item.php")
    fun postItem(
        @Field("id") id: Int,
        @Field("uid") uid: String,
        @Field("title") title: String,
        @Field("username") username: String,
        @Field("name") stateName: String,
        @Field("value") stateValue: String,
        @Field("minute") minute: Int,
        @Field("chara") chara: String
    ): Completable

    @FormUrlEncoded
    @POST("/v1/post_learn_topic.php")
    fun postLearnTopic(
        @Field("uid") uid: String,
        @Field("topic") topic: String,
        @Field("answer") answer: String,
        @Field("option") option: String,
        @Field("username") username: String,
        @Field("chara") chara: String
    ): Completable
}

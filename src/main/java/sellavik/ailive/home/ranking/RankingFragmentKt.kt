package sellavik.ailive.home.ranking

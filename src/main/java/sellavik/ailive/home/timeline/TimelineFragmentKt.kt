package sellavik.ailive.home.timeline

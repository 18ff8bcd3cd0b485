package com.lanratra.amarjob

object Config {
    // The API address; the JVM property amarjob.api points it elsewhere, e.g. at the stand-in in stubs/.
    var URL = System.getProperty("amarjob.api", "https://api.example/amar/api")
        private set
    var LOG_IN = URL + "/login"
        private set
    var JOB_LIST = URL + "/get_jobs"
        private set
    var ABOUT_URL = URL + "/get_about"
        private set
    var USER_GUIDE_URL = URL + "/get_user_guide"
        private set
    var TRANSACTION_URL = URL + "/get_transactions"
        private set
    var ADD_TRANSACTION_URL = URL + "/add_transaction"
        private set
    var LOG_OUT_URL = URL + "/logout"
        private set

    var DASHBOARD=URL+"/dashboard"
        private set

    var RATE=URL+"/get_per_1000"
        private set

}

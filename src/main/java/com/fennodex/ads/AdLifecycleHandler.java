package com.fennodex.ads;

/** An ad that BannerAdListener resumes once it has loaded. */
interface AdLifecycleHandler {
    /**
     * Takes no arguments, so the handler keeps whatever state resuming needs.
     */
    void resume();
}

/*
 * Callback contract with a single job method; keepLiveModel implements it and registers itself in
 * GlobalConfig.jsCall.
 */
package com.galberex.uniapp_kill_service_plugin;

public interface JsJob {

    void doJob();
}

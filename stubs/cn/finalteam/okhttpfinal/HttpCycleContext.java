// Stand-in for okhttpfinal's HttpCycleContext: the owner whose pending requests are cancelled by key.
package cn.finalteam.okhttpfinal;

public interface HttpCycleContext {
    String getHttpTaskKey();
}

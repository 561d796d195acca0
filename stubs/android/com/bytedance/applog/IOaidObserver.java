/*
 * Plain stand-in for the AppLog analytics SDK's OAID callback, with its Oaid holder.
 */
package com.bytedance.applog;

public interface IOaidObserver {

    void onOaidLoaded(Oaid oaid);

    class Oaid {
        public final String id;

        public Oaid(String id) {
            this.id = id;
        }
    }
}

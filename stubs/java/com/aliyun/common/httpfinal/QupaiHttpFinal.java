/*
 * Stand-in for the Aliyun recorder's HTTP layer (not served): the app starts it at launch; the
 * stand-in recorder fetches nothing, so starting only marks it ready.
 */
package com.aliyun.common.httpfinal;

public class QupaiHttpFinal {

    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();
    private boolean initialized;

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
        initialized = true;
    }
}

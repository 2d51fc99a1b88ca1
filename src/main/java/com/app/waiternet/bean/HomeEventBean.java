/*
 * Holds one home-page event as an image address paired with a link.
 */
package com.app.waiternet.bean;

public class HomeEventBean {
    public getHomeEvent data;

    public class getHomeEvent {
        public String img;

        public String url;
    }
}

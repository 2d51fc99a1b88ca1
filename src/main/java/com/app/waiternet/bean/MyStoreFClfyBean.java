/*
 * Wraps a list of GetMyStoreFClfy entries under the data field.
 */
package com.app.waiternet.bean;

import java.util.List;

public class MyStoreFClfyBean {
    public List<GetMyStoreFClfy> data;
}

/*
 * Groups a name and a type with a raw, untyped ArrayList of values.
 */
package com.app.waiternet.bean;

import java.util.ArrayList;

public class MyStoreShfwGroup {

    public String name;
    public String type;
    public ArrayList value;

}

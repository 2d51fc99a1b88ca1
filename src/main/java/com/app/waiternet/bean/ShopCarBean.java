/*
 * Wraps a list of ShopCar entries under data; ShopCar declares no fields or methods.
 */
package com.app.waiternet.bean;

import java.util.List;

public class ShopCarBean {

    public List<ShopCar> data;

    public class ShopCar{

    }
}

/*
 * Pairs a phone number with a name. It is Serializable, so it can be written with Java object
 * serialization.
 */
package com.evdevik.base.bean.home;

import java.io.Serializable;

public class ContactBean implements Serializable {


    public String phone;
    public String name;
}

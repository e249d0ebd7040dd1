/*
 * Plain review record filled from server JSON; rating and date stay text and are parsed where they
 * are used.
 */
package com.telrotro.DataObjects;

public class Reviews {
    public String ReviewID;
    public String ReviewDesc;
    public String ReviewTitle;
    public String ReviewDate;
    public String ReviewRating;
    public String tradesmanId;
}

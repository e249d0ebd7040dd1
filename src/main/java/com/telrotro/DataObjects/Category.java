/*
 * Plain category record filled from server JSON; the boolean constructor builds the placeholder
 * that NetworkCalls returns when no location is found.
 */
package com.telrotro.DataObjects;

public class Category {
    public String categoryId;
    public String categoryName;
    public boolean isDummy = false;

    public Category(){

    }

    public Category(String id,String name){
        categoryId = id;
        categoryName = name;
    }

    public Category(boolean dummy){
        isDummy = dummy;
    }
}

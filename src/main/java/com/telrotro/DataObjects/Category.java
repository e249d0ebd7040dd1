package com.telrotro.DataObjects;

public class Category {
    public String categoryId;
    public String categoryName;
    public boolean isDummy = false;

    public Category(){

    }

    public Category(String i,String n){
        categoryId = i;
        categoryName = n;
    }

    public Category(boolean b){
        isDummy = b;
    }
}

package com.rentafen.utils;

public class Constants {

    /**
     * Default build count used when a job's limit is unset.
     */
    public static final int AMOUNT_OF_ELEMENTS_TO_GET = 10;
}

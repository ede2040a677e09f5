package com.galridex.reader.models;

import java.util.ArrayList;

/** The stored organisation JSON, read with Gson down to the store offers of the Android app. */
public class OrganizationData {
    private Response response;

    public Response getResponse() {
        return response;
    }

    public static class Response {
        private AndroidOptions androidOptions;

        public AndroidOptions getAndroidOptions() {
            return androidOptions;
        }
    }

    public static class AndroidOptions {
        private ArrayList<StoreOffersItem> offerFields;

        public ArrayList<StoreOffersItem> getOfferFields() {
            return offerFields;
        }
    }
}

package com.belnovex.jstory;

/**
 * One story as it is stored under the Firebase path; the client maps each child onto it.
 */
public class Story_data {
    public String title;
    public String details;
}

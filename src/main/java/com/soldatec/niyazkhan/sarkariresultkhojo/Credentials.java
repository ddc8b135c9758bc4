/*
 * Holds the query parameter name that carries the encoded post id.
 */
package com.soldatec.niyazkhan.sarkariresultkhojo;

public class Credentials  {
    public static final String ACCESS_KEY = "cGFnZV9pZA3D3Dqweryhgdfghpkjdty4ryGGRTJVHRTXFrgv56dt";
}

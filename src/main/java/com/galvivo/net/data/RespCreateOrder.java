package com.galvivo.net.data;

/**
 * Data of the create order answer; the app only checks that it is present.
 */
public class RespCreateOrder {
}

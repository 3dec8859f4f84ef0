package com.galvivo.net.data;

/**
 * Data of the delete account answer; callers only check the answer's code.
 */
public class RespAccountAddressDelete {
}

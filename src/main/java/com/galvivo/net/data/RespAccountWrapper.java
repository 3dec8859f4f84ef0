package com.galvivo.net.data;

import com.galvivo.net.BaseResult;

import java.util.List;

/**
 * Answer of the withdraw account list.
 */
public class RespAccountWrapper extends BaseResult<List<RespAccountAddress>> {
}

package com.galvivo.net.data;

import com.galvivo.net.BaseResult;

import java.util.List;

/**
 * Answer of the withdraw record list; each record is shown as it comes.
 */
public class RespWithdrawWrapper extends BaseResult<List<Object>> {
}

package com.symerex.client.rest.data;

import java.util.List;

/** The answer to a VID (operator) lookup: the operators the device may sign in through. */
public class Vids {

    public List<OperatorVid> vid_list;
}

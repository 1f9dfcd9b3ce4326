package com.symerex.client.rest.data.sharedref;

import java.util.ArrayList;
import java.util.List;

/**
 * The answer to a shared reference details request: the references asked for, none when empty.
 */
public class SharedRefDetailsResponse {

    public List<SharedRef> shared_refs = new ArrayList<>();
}

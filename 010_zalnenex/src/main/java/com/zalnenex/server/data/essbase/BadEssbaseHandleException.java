package com.zalnenex.server.data.essbase;

import com.zalnenex.util.BadConnectionException;

public class BadEssbaseHandleException extends BadConnectionException {

    // Reuse the code associated with the basic message.
    BadEssbaseHandleException() {
        // Uses the same code as the closed-connection error in checkConnection.
        super(-22537);
    }

} // end of BadEssbaseHandleException

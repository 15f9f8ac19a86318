package com.zalnenex.server.request;

import com.zalnenex.blox.BloxRequest;
import com.zalnenex.blox.BloxResponse;

/**
 * A client request that the server is handling: the blox request and
 * response of the container.
 */
public class Request {

    private BloxRequest request;
    private BloxResponse response;
    private String name;

    Request(BloxRequest request, BloxResponse response, long number) {
        this.request = request;
        this.response = response;
        this.name = "Request " + number;
    }

    /**
     * @return the blox request.
     */
    public BloxRequest getRequest() {
        return request;
    }

    /**
     * @return the blox response.
     */
    public BloxResponse getResponse() {
        return response;
    }

    /**
     * @return the name of this request, unique in the server.
     */
    public String getName() {
        return name;
    }

    public String toString() {
        return name + ": " + request.getRequestURI();
    }
}

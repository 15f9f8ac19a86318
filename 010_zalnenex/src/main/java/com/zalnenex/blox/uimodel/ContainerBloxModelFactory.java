/*
 * Creates a new ContainerBloxModel on each call and attaches a peer-based controller to it before
 * returning it.
 */
package com.zalnenex.blox.uimodel;

import com.zalnenex.internal.common.peer.AbstractPeer;

public class ContainerBloxModelFactory {

    public static ContainerBloxModel createModel(AbstractPeer peer) throws Exception {

        ContainerBloxModel model = new ContainerBloxModel();

        PeerBasedController.attachController(model, peer);

        return model;
    }
}

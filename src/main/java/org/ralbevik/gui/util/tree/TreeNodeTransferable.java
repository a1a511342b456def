/*
 * Wraps a list of dragged tree nodes for transfer within this virtual machine under one
 * local-object flavor; any other flavor is refused with UnsupportedFlavorException.
 */
package org.ralbevik.gui.util.tree;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.util.List;

/**
 * Carries the dragged tree nodes inside the virtual machine.
 */
public class TreeNodeTransferable implements Transferable {

    public static DataFlavor dataFlavor;

    static {
        try {
            // A local-object flavor: the nodes are handed over inside this virtual machine only.
            dataFlavor = new DataFlavor(DataFlavor.javaJVMLocalObjectMimeType + ";class=java.util.List");
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    private List nodes;

    public TreeNodeTransferable(List nodes) {
        this.nodes = nodes;
    }

    public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
        if (!isDataFlavorSupported(flavor))
            throw new UnsupportedFlavorException(flavor);
        // Hands back the same list object the constructor received, so the receiver works on the
        // sender's nodes.
        return nodes;
    }

    public DataFlavor[] getTransferDataFlavors() {
        return new DataFlavor[] { dataFlavor };
    }

    public boolean isDataFlavorSupported(DataFlavor flavor) {
        // DataFlavor.equals compares the MIME type and representation class, here java.util.List.
        return dataFlavor.equals(flavor);
    }
}

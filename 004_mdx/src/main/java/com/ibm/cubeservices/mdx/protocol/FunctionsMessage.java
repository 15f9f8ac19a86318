/*
 * Carries an array of FunctionInfo records: pack writes a count and then six fields per record,
 * and unpack reads them back in the same order into a newly built array. packFunction and
 * unpackFunction must keep the same field order, since the stream carries no field tags.
 */
package com.ibm.cubeservices.mdx.protocol;

import com.ibm.cubeservices.mdx.common.FunctionInfo;

import java.io.IOException;

public class FunctionsMessage extends Message {

    FunctionInfo[] functions = null;

    public FunctionsMessage() {
        super(Message.MSG_FUNCTIONS);
    }

    public FunctionsMessage(FunctionInfo[] functions) {
        super(Message.MSG_FUNCTIONS);
        this.functions = functions;
    }

    /**
     * Writes the functions to the stream.
     */
    void pack() throws Exception {
        // A null array goes out as a count of zero, so the receiver gets an empty array rather
        // than null.
        if (functions == null) {
            writeInt(0);
        } else {
            int numFunctions = functions.length;
            writeInt(numFunctions);
            for (int i = 0; i < numFunctions; i++) {
                packFunction(functions[i]);
            }
        }
    }

    /**
     * Reads the functions from the stream.
     */
    void unpack() throws Exception {
        int numFunctions = readInt();
        if (numFunctions < 0) {
            throw new IOException("Invalid function count: " + numFunctions);
        }
        // The array starts at no more than 64 slots and doubles only as records arrive, so a large
        // count with too little data ends in an end-of-stream error before much is allocated. For
        // example, a count of 200 grows 64 to 128 to 200.
        functions = new FunctionInfo[Math.min(numFunctions, 64)];
        for (int i = 0; i < numFunctions; i++) {
            if (i == functions.length) {
                // The doubling uses long arithmetic and is capped at the declared count, so the
                // final array length is exactly numFunctions.
                FunctionInfo[] grown = new FunctionInfo[(int) Math.min((long) numFunctions, 2L * i)];
                System.arraycopy(functions, 0, grown, 0, i);
                functions = grown;
            }
            unpackFunction(i);
        }
    }

    private void packFunction(FunctionInfo func) throws Exception {
        String name = func.getName();
        String description = func.getDescription();
        String paramList = func.getParamList();
        String returnType = func.getReturnType();
        String object = func.getObject();
        int origin = func.getOrigin();
        writeString(name);
        writeString(description);
        writeString(paramList);
        writeString(returnType);
        writeString(object);
        writeInt(origin);
    }

    private void unpackFunction(int i) throws Exception {
        String name = readString();
        String description = readString();
        String paramList = readString();
        String returnType = readString();
        String object = readString();
        int origin = readInt();
        functions[i] = new FunctionInfo(name, description, paramList, returnType, object, origin);
    }

    public FunctionInfo[] getFunctions() {
        return functions;
    }

}

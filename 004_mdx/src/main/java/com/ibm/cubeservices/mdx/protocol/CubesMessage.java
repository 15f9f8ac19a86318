/*
 * Carries a list of cube names as one string array under message code 0x16; the no-argument
 * constructor is for reading it.
 */
package com.ibm.cubeservices.mdx.protocol;

public class CubesMessage extends Message {
    String[] cubes;

    public CubesMessage() {
    }

    public CubesMessage(String[] cubes)
    {
        super( ( byte )0x16 );
        this.cubes = cubes;
    }
    public String[] getCubes()
    {
        return( this.cubes );
    }
    void unpack ()
       throws Exception
    {
         this.cubes = readStringArray();
    }
    void pack () throws Exception
    {
         this.writeStringArray( this.cubes );
    }
}

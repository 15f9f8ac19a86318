/*
 * Stores rows of typed column values in paged byte arrays. Each record takes fRecordSize bytes:
 * leading null-indicator bits (one per column), then each column's fixed-width slot at its
 * fColOffset. Records are grouped fRecordsPerPage to a page in fData, and pages are allocated on
 * first write. Strings and byte arrays go into a separate paged ext data area, and the record slot
 * holds a 4-byte offset to a length-prefixed entry there. Setters check the column's type code,
 * write big-endian bytes, set the indicator bit and extend the size; getters check the type, test
 * the bit and record the null state in fWasNull, which isWasNull reports for the latest read.
 */
package com.ibm.wbimonitor.common.api;

import com.ibm.wbimonitor.util.I18N;
import com.ibm.wbimonitor.util.Types;

import java.io.Serializable;
import java.sql.Timestamp;

/**
 * A collection of rows or records of columnar data.
 */
public class RecordSet implements Serializable, Cloneable
{
    public static final String COPYRIGHT =
        "(C) Copyright IBM Corporation 2005, 2006.";

    /* Each ext data page will be a fixed size so that
       so don't have to store an extra size at fixed len offset */
    private final static int EXT_DATA_PAGE_SIZE = 1024;
    /**
     * Column c's indicator is the bit BIT_MASK[c % 8] in byte c / 8 of the record, most
     * significant bit first; for example, column 9 uses mask 0x40 in byte 1.
     */
    private final static byte[] BIT_MASK = {(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, 
    										(byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01 };
    
    /**
     * Column definitions in index order; the constructor keeps the caller's array reference, and
     * getColumns hands out the same array.
     */
    private final Column[] fColumns;
    /**
     * Byte offset of each column's slot inside a record, measured from the record start and so
     * already past the indicator bytes.
     */
    private final int[] fColOffset;
    /**
     * Bytes per record: the indicator bytes plus every column's slot width from getSize.
     */
    private final int fRecordSize;
    /**
     * Records per fData page, at least 1 after the constructor's coercion; every record lookup
     * divides and takes the remainder by it.
     */
    private final int fRecordsPerPage;
    
    /**
     * Writes at any index extend this to one past the highest record touched, so records below it
     * that were never written still count and read as all-null.
     */
    private int fSize; // number of records captured in RecordSet
    private int fExtDataOffset; // Offset in ext data where next bytes will be written

    /**
     * Page directory for records, indexed by record / fRecordsPerPage; a page stays null until a
     * write reaches it, so reads must stay on pages that have been written.
     */
    private byte[][] fData;
    /**
     * Pages of EXT_DATA_PAGE_SIZE bytes holding length-prefixed variable-length values, addressed
     * by one global offset, where the page is offset / 1024 and the position is offset % 1024.
     */
    private byte[][] fExtData;
    
    /**
     * Null state of the most recent typed get, shared by all getters, so a caller must check
     * isWasNull before the next get overwrites it.
     */
    private boolean fWasNull;
    
    /**
     * @return the wasNull
     */
    public boolean isWasNull()
    {
        return fWasNull;
    }

    /**
     * Create an empty RecordSet with the specified Columns.
     * @param cols is an array of Columns with Column.getType() containing the
     * type value for each column.
     * @param pageSize the number of records per page.
     */
    public RecordSet(Column[] cols, int pageSize)
    {
        // Coercing a non-positive size to 1 keeps the division and remainder by fRecordsPerPage
        // defined in every accessor.
        if (pageSize <= 0)
        {
            pageSize = 1;
        }
        
        fColumns = cols;
        fRecordsPerPage = pageSize;
        
        // For 10 columns, this gives (10+7)/8 = 2 indicator bytes.
        int offset = (fColumns.length+7)/8; // leading bit bytes for 'null' indicators
        fColOffset = new int[fColumns.length];
        // Lays the slots out in column order; for example, with one indicator byte and slot widths
        // 8 and 4, the offsets are 1 and 9 and the record size is 13. An unknown type code makes
        // getSize throw, so construction fails.
        for (int i=0; i<fColumns.length; i++)
        {
            fColOffset[i] = offset;
            offset += getSize(fColumns[i].getType());
        }
        fRecordSize = offset;
        // Both directories start with one empty slot and are grown by ensurePageExists and
        // ensureExtDataCapacity.
        fData = new byte[1][];
        fExtData = new byte[1][];
        
        fWasNull = false;
    }
    
    /**
     * Deep copy used by clone: the column and offset arrays and every allocated page are copied,
     * so later writes to either set don't reach the other, while the Column objects themselves are
     * shared references. fWasNull starts false instead of being copied.
     */
    private RecordSet(RecordSet copy)
    {
        fColumns = new Column[copy.fColumns.length];
        System.arraycopy(copy.fColumns, 0, fColumns, 0, copy.fColumns.length);
        fColOffset = new int[copy.fColOffset.length];
        System.arraycopy(copy.fColOffset, 0, fColOffset, 0, copy.fColOffset.length);
        fRecordSize = copy.fRecordSize;
        fRecordsPerPage = copy.fRecordsPerPage;
        fSize = copy.fSize;
        fExtDataOffset = copy.fExtDataOffset;
        
        fWasNull = false;
        
        // clone page by page
        fData = new byte[copy.fData.length][];
        for (int i=0; i<copy.fData.length; i++)
        {
            // Pages never allocated in the source stay null in the copy.
            if (copy.fData[i] != null)
            {
                fData[i] = new byte[copy.fData[i].length];
                System.arraycopy(copy.fData[i], 0, fData[i], 0, copy.fData[i].length);
            }
        }
        fExtData = new byte[copy.fExtData.length][];
        for (int i=0; i<copy.fExtData.length; i++)
        {
            if (copy.fExtData[i] != null)
            {
                fExtData[i] = new byte[copy.fExtData[i].length];
                System.arraycopy(copy.fExtData[i], 0, fExtData[i], 0, copy.fExtData[i].length);
            }
        }
    }
    
    public int getColCount()
    { 
        return fColumns.length;
    }
    
    
    /**
     * Gets the number of records in the Result
     * @return the number of records.
     */
    public int size()
    {
        return fSize;
    }
    
    /**
     * Get a type value for the indicated column.
     * @param index the index of the column.
     * @return the column's type value.
     */
    public byte getColType(int index)
    {
        return fColumns[index].getType();
    }

    public String getColName(int index)
    {
        return fColumns[index].getName();
    }
    
    /**
     * Get an array of all Column objects in this record set.
     * @return an array of Column objects.
     */
    public Column[] getColumns()
    {
        // Returns the internal array itself, so changing its elements changes this record set's
        // column definitions.
        return fColumns;
    }
    
    /**
     * @return true if the field holds a value, false if it is null.
     */
    public boolean isSet(int record, int column)
    {
        // Page is record / fRecordsPerPage and the byte offset in the page is (record %
        // fRecordsPerPage) * fRecordSize; for example, with 100 records per page and 20-byte
        // records, record 250 is page 2 at offset 1000.
        int pg = record/fRecordsPerPage;
        int off = (record % fRecordsPerPage)*fRecordSize;
        
        // A set bit means a value was written; a fresh page is zero-filled, so every field starts
        // unset.
        return (fData[pg][off+(column/8)] & BIT_MASK[column%8]) != 0;
    }
    
    /**
     * Flips the indicator bit at an already computed page and offset and grows fSize to cover the
     * record; callers must have ensured the page exists. Clearing the bit also extends fSize, so
     * setting record 5 to null in an empty set makes size() return 6.
     */
    private void set(int record, int column, int pg, int off, boolean set)
    {
        if (set)
        {
            fData[pg][off+(column/8)] |= BIT_MASK[column%8];
        }
        else
        {
            fData[pg][off+(column/8)] &= ~BIT_MASK[column%8];
        }
        if (record >= fSize)
        {
            fSize = record+1;
        }
    }
    
    public void setBoolean(int record, int column, boolean value)
    {
        checkType(column, (byte) 2);
        // Stored as a single byte, 1 for true and 0 for false; the getter treats any nonzero byte
        // as true.
        writeByte(record, column, (byte)(value ? 1 : 0));
    }
    
    public boolean getBoolean(int record, int column)
    {
        checkType(column, (byte) 2);        
        // A null field returns false, so a stored false and a null can be told apart only through
        // isWasNull.
        if (!isSet(record, column))
        {
            fWasNull = true;
            return false;
        }
        fWasNull = false;
        
        return readByte(record, column) != 0;
    }
    /**
     * Each Column-based overload resolves the index by a linear equals search on every call before
     * delegating to the int version.
     */
    public boolean getBoolean(int record, Column column)
    {
    	return getBoolean(record, getColumnIndex(column));
    }
    
    public void setByte(int record, int column, byte value)
    {
        checkType(column, (byte) 3);
        writeByte(record, column, value);
    }
    
    public byte getByte(int record, int column)
    {
        checkType(column, (byte) 3);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        fWasNull = false;
        
        return readByte(record, column);
    }
    public byte getByte(int record, Column column)
    {
    	return getByte(record, getColumnIndex(column));
    }
    
    public void setShort(int record, int column, short value)
    {
        checkType(column, (byte) 4);
        writeShort(record, column, value);
    }
    
    public short getShort(int record, int column)
    {
        checkType(column, (byte) 4);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        fWasNull = false;

        return readShort(record, column);
    }
    public short getShort(int record, Column column)
    {
    	return getShort(record, getColumnIndex(column));
    }
    
    public void setInt(int record, int column, int value)
    {
        checkType(column, (byte) 5);
        writeInt(record, column, value);
    }
    
    public int getInt(int record, int column)
    {
        checkType(column, (byte) 5);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        fWasNull = false;

        return readInt(record, column);
    }
    public int getInt(int record, Column column)
    {
    	return getInt(record, getColumnIndex(column));
    }
    
    public void setLong(int record, int column, long value)
    {
        checkType(column, (byte) 6);
        writeLong(record, column, value);
    }
    
    public long getLong(int record, int column)
    {
        checkType(column, (byte) 6);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        fWasNull = false;

        return readLong(record, column);
    }
    public long getLong(int record, Column column)
    {
    	return getLong(record, getColumnIndex(column));
    }
    
    public void setFloat(int record, int column, float value)
    {
        checkType(column, (byte) 7);
        // The float is kept as its floatToIntBits pattern in a 4-byte slot and rebuilt with
        // intBitsToFloat on read.
        writeInt(record, column, Float.floatToIntBits(value));
    }
    
    public float getFloat(int record, int column)
    {
        checkType(column, (byte) 7);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        fWasNull = false;

        return Float.intBitsToFloat(readInt(record, column));
    }
    public float getFloat(int record, Column column)
    {
    	return getFloat(record, getColumnIndex(column));
    }
    
    public void setDouble(int record, int column, double value)
    {
        checkType(column, (byte) 8);
        // Kept as the doubleToLongBits pattern in the 8-byte slot, the same layout setCost uses
        // under a different type code.
        writeLong(record, column, Double.doubleToLongBits(value));
    }
    
    public double getDouble(int record, int column)
    {
        checkType(column, (byte) 8);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        fWasNull = false;

        return Double.longBitsToDouble(readLong(record, column));
    }
    public double getDouble(int record, Column column)
    {
    	return getDouble(record, getColumnIndex(column));
    }
    
    public void setString(int record, int column, String value)
    {
        checkType(column, (byte) 1);
        // A null string clears the indicator bit and returns without touching ext data; otherwise
        // the encoded bytes are appended to ext data.
        if (checkNull(record, column, value)) return;
        writeString(record, column, value);
    }
    
    public String getString(int record, int column)
    {
        checkType(column, (byte) 1);        
        // A cleared bit gives null, while an empty string was stored as offset -1 and reads back
        // as "".
        if (!isSet(record, column))
        {
            fWasNull = true;
            return null;
        }
        fWasNull = false;

        return readString(record, column);
    }
    public String getString(int record, Column column)
    {
    	return getString(record, getColumnIndex(column));
    }
    
    public void setDate(int record, int column, long value)
    {
        checkType(column, (byte) 9);
        writeLong(record, column, value);
    }
    
    public long getDate(int record, int column)
    {
        checkType(column, (byte) 9);        
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        // A stored 0 is still returned but marks fWasNull true, so a date written as 0 reads as
        // null through isWasNull; getTime and getDateTime follow the same rule.
        long v = readLong(record, column);        
        if (v == 0)
            fWasNull = true;
        else
            fWasNull = false;
        return v;
    }
    public long getDate(int record, Column column)
    {
    	return getDate(record, getColumnIndex(column));
    }
    
    public void setTime(int record, int column, long value)
    {
        checkType(column, (byte) 10);
        writeLong(record, column, value);
    }
    
    public long getTime(int record, int column)
    {
        checkType(column, (byte) 10);        
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        // Same rule as getDate: the value 0 sets fWasNull.
        long v = readLong(record, column);        
        if (v == 0)
            fWasNull = true;
        else
            fWasNull = false;
        return v;
    }
    
    public long getTime(int record, Column column)
    {
    	return getTime(record, getColumnIndex(column));
    }

    /**
     * @param record
     * @param column
     * @return Returns timestamp value.
     */
    public Timestamp getTimestamp(int record, int column)
    {
        checkType(column, (byte) 17);        
        if (!isSet(record, column))
        {
            fWasNull = true;
            return null;
        }
        long v = readLong(record, column);        
        if (v == 0)
            fWasNull = true;
        else
            fWasNull = false;
        // A Timestamp object is returned even for a stored 0, so a result of epoch 0 comes with
        // fWasNull true; null is returned only when the indicator bit is clear.
        return new Timestamp(v);
    }
    public Timestamp getTimestamp(int record, Column column)
    {
        return getTimestamp(record, getColumnIndex(column));
    }
    
    public void setDateTime(int record, int column, long value)
    {
        checkType(column, (byte) 11);
        writeLong(record, column, value);
    }
    
    public void setTimestamp(int record, int column, long value)
    {
        checkType(column, (byte) 17);
        writeLong(record, column, value);
    }

    public void setTimestamp(int record, int column, Timestamp timestamp) 
    {
        if (timestamp != null)
        {
            setTimestamp(record, column, timestamp.getTime());
        }
        else
        {
            // A null Timestamp is written as 0 with the indicator bit set, unlike the string and
            // byte setters, which clear the bit; getTimestamp then reports it through fWasNull.
            setTimestamp(record, column, 0);
        }
    }

    /**
     * @param record
     * @param column
     * @return Returns long value
     */
    public long getDateTime(int record, int column)
    {
        checkType(column, (byte) 11);        
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        long v = readLong(record, column);        
        if (v == 0)
            fWasNull = true;
        else
            fWasNull = false;
        return v;
    }
    public long getDateTime(int record, Column column)
    {
    	return getDateTime(record, getColumnIndex(column));
    }
    
    public void setDuration(int record, int column, long value)
    {
        checkType(column, (byte) 12);
        writeLong(record, column, value);
    }
    
    public long getDuration(int record, int column)
    {
        checkType(column, (byte) 12);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        // Unlike the date getters, a stored 0 duration is a real value and leaves fWasNull false.
        fWasNull = false;

        return readLong(record, column);
    }
    public long getDuration(int record, Column column)
    {
    	return getDuration(record, getColumnIndex(column));
    }
    
    public void setCost(int record, int column, double value)
    { 
        checkType(column, (byte) 13);
        // Same storage as setDouble, but checked against its own type code, so a cost column can't
        // be read with getDouble.
        writeLong(record, column, Double.doubleToLongBits(value));
    }
    
    public double getCost(int record, int column)
    {
        checkType(column, (byte) 13);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return 0;
        }
        fWasNull = false;

        return Double.longBitsToDouble(readLong(record, column));
    }
    public double getCost(int record, Column column)
    {
    	return getCost(record, getColumnIndex(column));
    }
    
    public void setKey(int record, int column, String value)
    {
        checkType(column, (byte) 14);
        if (checkNull(record, column, value)) return;
        // Keys share the string path: a null clears the bit, and other values are encoded into ext
        // data with a 4-byte offset in the slot.
        writeString(record, column, value);
    }
    
    public String getKey(int record, int column)
    {
        checkType(column, (byte) 14);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return null;
        }
        fWasNull = false;

        return readString(record, column);
    }
    
    public String getKey(int record, Column column)
    {
        return getKey(record, getColumnIndex(column));
    }
    
    public void setBinary(int record, int column, byte[] value)
    { 
        checkType(column, (byte) 15);
        if (checkNull(record, column, value)) return;
        // The array contents are copied into ext data, so later changes to the caller's array
        // don't affect the stored value; an empty array is stored as offset -1.
        writeBytes(record, column, value);
    }
    
    public byte[] getBinary(int record, int column)
    {
        checkType(column, (byte) 15);
        if (!isSet(record, column))
        {
            fWasNull = true;
            return null;
        }    
        fWasNull = false;

        // Every read builds a new array from ext data, and an empty stored value comes back as a
        // new zero-length array.
        return readBytes(record, column);
    }
    /**
     * @param record
     * @param column
     * @return Returns byte[] value
     */
    public byte[] getBinary(int record, Column column)
    {
    	return getBinary(record, getColumnIndex(column));
    }
    
    public void setBlob(int record, int column, byte[] value)
    {
        checkType(column, (byte) 16);
        if (checkNull(record, column, value)) return;
        writeBytes(record, column, value);
    }
    
    /**
     * @param record
     * @param column
     * @return Returns byte[] value
     */
    public byte[] getBlob(int record, int column)
    {
        checkType(column, (byte) 16);        
        if (!isSet(record, column))
        {
            fWasNull = true;
            return null;
        }    
        fWasNull = false;

        return readBytes(record, column);
    }
    
    public String getClob(int record, Column column)
    {
    	return getClob(record, getColumnIndex(column));
    }
    
    public void setClob(int record, int column, String value)
    {
        checkType(column, (byte) 18);
        if (checkNull(record, column, value)) return;
        writeString(record, column, value);
    }
    
    /**
     * @param record
     * @param column
     * @return Returns String value
     */
    public String getClob(int record, int column)
    {
        checkType(column, (byte) 18);        
        if (!isSet(record, column))
        {
            fWasNull = true;
            return null;
        }    
        fWasNull = false;

        return readString(record, column);
    }
    /**
     * @param record
     * @param column
     * @return Returns byte[] value
     */
    public byte[] getBlob(int record, Column column)
    {
    	return getBlob(record, getColumnIndex(column));
    }
    
    public void setValue(int record, int column, Object value)
    {
        // A null value clears the indicator bit for any column type before the type is examined.
        if (checkNull(record, column, value)) return;
        // String input goes to the parsing overload, so text can fill numeric columns; other
        // values must be the boxed class each case casts to, or a ClassCastException is thrown.
        if (value instanceof String)
        {
            setValue(record, column, (String) value);
            return;
        }
        switch (getColType(column))
        {
            case 2:  setBoolean(record, column, ((Boolean)value).booleanValue()); break;
            case 3:  setByte(record, column, ((Byte)value).byteValue()); break;
            case 4:  setShort(record, column, ((Short)value).shortValue()); break;
            case 5:  setInt(record, column, ((Integer)value).intValue()); break;
            case 6:  setLong(record, column, ((Long)value).longValue()); break;
            case 7:  setFloat(record, column, ((Float)value).floatValue()); break;
            case 8:  setDouble(record, column, ((Double)value).doubleValue()); break;
            case 1:  setString(record, column, (String)value); break;
            case 9:  setDate(record, column, ((Long)value).longValue()); break;
            case 10: setTime(record, column, ((Long)value).longValue()); break;
            case 13: setCost(record, column, ((Double)value).doubleValue()); break;
            case 12: setDuration(record, column, ((Long)value).longValue()); break;
            case 11: setDateTime(record, column, ((Long)value).longValue()); break;
            case 14: setKey(record, column, (String)value); break;
            case 15: setBinary(record, column, (byte[])value); break;
            case 16: setBlob(record, column, (byte[])value); break;
            case 18: setClob(record, column, (String)value); break;
            case 20: setSequence(record, column, ((Long)value).longValue()); break;
            default: throw new java.lang.IllegalArgumentException("Invalid type: " + getColType(column));
        }
    }
    
    
    public void setValue(int record, int column, String value)
    {
        // Type codes with no case below throw IllegalArgumentException, and malformed numeric text
        // throws NumberFormatException from the parse call.
        if (checkNull(record, column, value)) return;
        
        switch (getColType(column))
        {
            // Any text other than "1" or "true" (ignoring case) stores false; for example, "TRUE"
            // gives true and "yes" gives false.
            case 2:  setBoolean(record, column, "1".equalsIgnoreCase(value) || "true".equalsIgnoreCase(value)); break;
            case 3:  setByte(record, column, Byte.parseByte(value)); break;
            case 4:  setShort(record, column, Short.parseShort(value)); break;
            case 5:  setInt(record, column, Integer.parseInt(value)); break;
            case 6:  setLong(record, column, Long.parseLong(value)); break;
            case 7:  setFloat(record, column, Float.parseFloat(value)); break;
            case 8:  setDouble(record, column, Double.parseDouble(value)); break;
            case 1:  setString(record, column, value); break;
            case 9:  setDate(record, column, Long.parseLong(value)); break;
            case 10: setTime(record, column, Long.parseLong(value)); break;
            case 13: setCost(record, column, Double.parseDouble(value)); break;
            case 12: setDuration(record, column, Long.parseLong(value)); break;
            case 11: setDateTime(record, column, Long.parseLong(value)); break;
            case 14: setKey(record, column, value); break;
            case 18: setClob(record, column, value); break;
            case 20: setSequence(record, column, Long.parseLong(value)); break;
            default: throw new java.lang.IllegalArgumentException("Invalid type: " + getColType(column));
        }
    }
    
    public Object getValue(int record, int column)
    {
        // Boxes the typed getter's result, so a null numeric or boolean field comes back as a
        // boxed 0 or false, not null, and only isWasNull reveals it. String, key, clob, binary,
        // blob and timestamp columns return null directly.
        switch (getColType(column))
        {
            case 2:  return new Boolean(getBoolean(record, column)); 
            case 3:  return new Byte(getByte(record, column));
            case 4:  return new Short(getShort(record, column));
            case 5:  return new Integer(getInt(record, column));
            case 6:  return new Long(getLong(record, column));
            case 7:  return new Float(getFloat(record, column));
            case 8:  return new Double(getDouble(record, column));
            case 1:  return getString(record, column); 
            case 9:  return new Long(getDate(record, column));
            case 10: return new Long(getTime(record, column));
            case 13: return new Double(getCost(record, column));
            case 12: return new Long(getDuration(record, column));
            case 11: return new Long(getDateTime(record, column));
            case 14: return getKey(record, column);
            case 15: return getBinary(record, column);
            case 16: return getBlob(record, column);
            case 17: return getTimestamp(record, column);
            case 18: return getClob(record, column);
            case 20: return new Long(getSequence(record, column));
            default: throw new IllegalArgumentException("Invalid type: " + getColType(column));
        }
    }
    
    public Object getValue(int record, Column column)
    {
    	return getValue(record, getColumnIndex(column));
    }
    
    /**
     * @return true if fields for the indicated record were set to null
     */
    private boolean checkNull(int rec, int col, Object value)
    {
        // The page is allocated first because a null can be the first write to a record's page,
        // and set needs the page to exist.
        if (value == null)
        {
            // Only the null flag is cleared; ext data written earlier is not reclaimed.
            int pg = rec/fRecordsPerPage;
            int off = (rec % fRecordsPerPage)*fRecordSize;
            ensurePageExists(pg);
            set(rec, col, pg, off, false);
            return true;
        }
        return false;
    }
    
    /**
     * Used to get the field's size.
     */
    private int getSize(byte type)
    {
        // Slot width per type code: variable-length types keep a 4-byte ext data offset, while the
        // others store their value inline in 1, 2, 4 or 8 bytes.
        switch (type)
        {
        case 1:
        case 15:
        case 16:
        case 18:
        case 14: return 4; // Used as a pointer into external data in strings.
        case 3:
        case 2: 
            return 1;
        case 4: 
            return 2;
        case 5: 
            return 4;
        case 7:   
            return 4;
        case 6:    
        case 9: 
        case 10: 
        case 11: 
        case 13:
        case 20:
        case 12: 
        case 17: 
            return 8;
        case 8:  
            return 8;
        default: throw new IllegalArgumentException("Invalid type: " + type);
        }
    }
    
    /**
     * Insure that a Page exists and is ready to receive data.
     * @param page - the index of the desired page.
     */
    private void ensurePageExists(int page)
    {
        // The directory grows to twice its length, or straight to page+1 if that is larger; for
        // example, a length of 1 and a page of 5 gives 6 slots.
        if (page >= fData.length)
        {
            byte[][] tmp = new byte[Math.max(2*fData.length, page+1)][];
            System.arraycopy(fData, 0, tmp, 0, fData.length);
            fData = tmp;
        }
        if (fData[page] == null)
        {
            // Newly allocated pages are zero-filled, so every record on them starts with all
            // indicator bits clear.
            fData[page] = new byte[fRecordSize*fRecordsPerPage];
        }
    }

    /**
     * Pre-allocate some space in the ext data
     * @param readBytes - the desired space.
     * @return true if the request extended onto a new page.
     */
    private boolean ensureExtDataCapacity(int readBytes)
    {
        // The range runs from fExtDataOffset for readBytes bytes, and maxPg uses the first byte
        // past its end, so a range ending exactly on a page boundary also allocates the following
        // page.
        int pg = (fExtDataOffset)/EXT_DATA_PAGE_SIZE;
        int maxPg = (fExtDataOffset+readBytes)/EXT_DATA_PAGE_SIZE;
        boolean newPage = false;

        if (maxPg >= fExtData.length)
        {
            byte[][] tmp = new byte[Math.max(2*fExtData.length, maxPg+1)][];
            System.arraycopy(fExtData, 0, tmp, 0, fExtData.length);
            fExtData = tmp;
        }
        for (int x=pg; x<=maxPg; x++)
        {
            if (fExtData[x] == null)
            {
                fExtData[x] = new byte[EXT_DATA_PAGE_SIZE];
                // Returns true only when a page after the current one had to be allocated; for
                // example, at offset 1022 with 4 bytes, pg is 0 and maxPg is 1026/1024 = 1, so
                // page 1 is new and the result is true.
                if (x>pg)
                    newPage = true;
            }
        }
        return newPage;
    }
    
    /**
     * Throws a runtime exception if the specified column's type does not
     * match the specified type.
     * @param column is the index of the column to be checked.
     * @param type is the expected type.
     * @throws IllegalStateException
     */
    private void checkType(int column, byte type)
    {
        // A mismatch throws IllegalStateException, with both codes used as indexes into
        // Types.TYPES to name them in the message.
        if (getColType(column) != type)
        {
            throw new IllegalStateException("Can't convert: " + Types.TYPES[getColType(column)] + " to " + Types.TYPES[type]);
        }
    }
    
    public int getColumnIndex(Column col)
    {
    	// Returns the first column equal to col; a null col throws NullPointerException from the
    	// equals call.
    	for (int i = 0; i < fColumns.length; i++)
    	{
    		if (col.equals(fColumns[i]))
    		{
    			return i;
    		}
    	}
    	throw new IllegalArgumentException("Invalid Column: " + col);
    }
    
    public int getColumnIndex(String label)
    {
    	for (int i = 0; i < fColumns.length; i++)
    	{
    		// Exact, case-sensitive name match, and the first matching column wins when names
    		// repeat.
    		if (label.equals(fColumns[i].getName()))
    		{
    			return i;
    		}
    	}
    	throw new IllegalArgumentException("Invalid Column: " + label);
    }
    
    /**
     * Every write helper follows the same order: locate the record, allocate its page, store the
     * value, then set the indicator bit and extend fSize.
     */
    private void writeByte(int record, int col, byte b)
    {
        int pg = record/fRecordsPerPage;
        int off = (record % fRecordsPerPage)*fRecordSize;
        
        ensurePageExists(pg);
            
        int coff = fColOffset[col];
        fData[pg][off+coff] = b;
        
        set(record, col, pg, off, true);
    }
    
    /**
     * The read helpers skip allocation and the bit test because the public getters have already
     * checked isSet.
     */
    private byte readByte(int record, int col)
    {
        int pg = record/fRecordsPerPage;
        int off = (record % fRecordsPerPage)*fRecordSize;
        int coff = fColOffset[col];
    
        return fData[pg][off+coff];
    }
    
    private void writeShort(int rec, int col, short i)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        
        ensurePageExists(pg);
        
        int coff = fColOffset[col];
        // Big-endian, high byte first; for example, 0x1234 is stored as 0x12 then 0x34.
        fData[pg][off+coff] = (byte)((i >> 8) & 0xFF);
        fData[pg][off+coff+1] = (byte)((i >> 0) & 0xFF);
        
        set(rec, col, pg, off, true);
    }
    
    private short readShort(int rec, int col)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        int coff = fColOffset[col];
    
        // Masking with 0xFF stops sign extension while recombining, and the short cast restores
        // negatives; for example, bytes 0xFF 0xFE make 0xFFFE, which casts to -2.
        return (short)(((fData[pg][off+coff] & 0xFF) << 8) + ((fData[pg][off+coff+1] & 0xFF) << 0));
    }
    
    private void writeInt(int rec, int col, int i)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        
        ensurePageExists(pg);
        
        int coff = fColOffset[col];    
        writeIntBytes(i, pg, off+coff);
        
        set(rec, col, pg, off, true);
    }
    
    /**
     * Writes big-endian at an absolute page position; it is shared by the int, float and long
     * slots and by the ext data pointers stored in record slots.
     */
    private void writeIntBytes(int i, int pg, int off)
    {
        fData[pg][off+0] = (byte)((i >> 24) & 0xFF);
        fData[pg][off+1] = (byte)((i >> 16) & 0xFF);
        fData[pg][off+2] = (byte)((i >> 8) & 0xFF);
        fData[pg][off+3] = (byte)((i >> 0) & 0xFF);
    
    }
    private int readInt(int rec, int col)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        int coff = fColOffset[col];
        
        return readIntBytes(pg, off+coff);
    }
    
    private int readIntBytes(int pg, int off)
    {
        // Each byte is masked before shifting, so the four parts combine without sign bits
        // overlapping, and the top byte restores the int's sign.
        return ((fData[pg][off+0] & 0xFF) << 24) + 
                ((fData[pg][off+1] & 0xFF) << 16) + 
                ((fData[pg][off+2] & 0xFF) << 8) + 
                ((fData[pg][off+3] & 0xFF) << 0);
    }
    
    private void writeLong(int rec, int col, long l)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        
        ensurePageExists(pg);
            
        int coff = fColOffset[col];
        // High 32 bits first at the slot start, then the low 32 bits at slot+4, giving an 8-byte
        // big-endian value.
        writeIntBytes((int)((l >> 32) & 0xFFFFFFFFL), pg, off+coff);        
        writeIntBytes((int)((l >> 0) & 0xFFFFFFFFL), pg, off+coff+4);
        
        set(rec, col, pg, off, true);
    }
    
    private long readLong(int rec, int col)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        int coff = fColOffset[col];
        
        int left = readIntBytes(pg, off+coff);
        int right = readIntBytes(pg, off+coff+4);
        
        // The low half is masked to 32 bits so its sign doesn't spill into the high half; for
        // example, right = -1 adds 0xFFFFFFFF, not all ones.
        return (((long)left) << 32) | ((long)right & 0xFFFFFFFFL);
    }
    
    private void writeString(int rec, int col, String s)
    { 
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;

        ensurePageExists(pg);
        // Ext data only grows: rewriting a field appends fresh bytes and repoints the slot, and
        // the earlier bytes stay in place.
        int offset = writeBytesToExtData(I18N.stringToBytes(s));
        writeIntBytes(offset, pg, off+fColOffset[col]);

        set(rec, col, pg, off, true);
    }
    
    private String readString(int rec, int col)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        int coff = fColOffset[col];

        int offset = readIntBytes(pg, off+coff);
        // -1 marks an empty encoding, because writeBytesToExtData stores nothing for zero bytes.
        if (offset != -1)
        {
            return I18N.bytesToString(readBytesFromExtData(offset));
        }
        else
        {
            return "";
        }
    }
    
    private void writeBytes(int rec, int col, byte[] b)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;

        ensurePageExists(pg);
        // Stores the ext data offset of the copied bytes in the slot, or -1 for an empty array.
        int offset = writeBytesToExtData(b);        
        writeIntBytes(offset, pg, off+fColOffset[col]);
        
        set(rec, col, pg, off, true);
    }
    
    private byte[] readBytes(int rec, int col)
    {
        int pg = rec/fRecordsPerPage;
        int off = (rec % fRecordsPerPage)*fRecordSize;
        int coff = fColOffset[col];

        int offset = readIntBytes(pg, off+coff);
        if (offset != -1)
        {
            return readBytesFromExtData(offset);
        }
        else
        {
            return new byte[0];
        }
    }

    /**
     * Write a byte array.  Writes the length first then the byte data.
     * @return the ext data offset of the written entry, or -1 for an empty array.
     */
    private int writeBytesToExtData(byte[] b)
    {
        int len = b.length;        
        // A zero-length input allocates nothing and leaves fExtDataOffset unchanged.
        if (len == 0)
        {
            return -1;
        }

        // If the 4-byte length prefix would start a new page, writing moves to that page's start;
        // for example, at offset 1022 the prefix would need bytes 1022 to 1025, so it starts at
        // 1024 and bytes 1022 and 1023 stay unused. This keeps the prefix on one page, where
        // readBytesFromExtData reads it directly.
        if (ensureExtDataCapacity(4))
        {
            // Hit a new page (so we'll make sure we start on the new page)
            // round fExtDataOffset up to the next page alignment.
            fExtDataOffset = (fExtDataOffset/EXT_DATA_PAGE_SIZE + 1) * EXT_DATA_PAGE_SIZE;
        }
        // This is checked again after any realignment, because the payload may cross several pages
        // and each one must exist before copying.
        ensureExtDataCapacity(4+len);
        
        // The returned offset points at the length prefix, not at the payload.
        int offset = fExtDataOffset;
        
        // write the byte count first (so that it stays on the same page)
        int pg = fExtDataOffset/EXT_DATA_PAGE_SIZE;
        int off = fExtDataOffset%EXT_DATA_PAGE_SIZE;
        fExtData[pg][off++] = (byte)((len >> 24) & 0xFF);
        fExtData[pg][off++] = (byte)((len >> 16) & 0xFF);
        fExtData[pg][off++] = (byte)((len >> 8) & 0xFF);
        fExtData[pg][off++] = (byte)((len >> 0) & 0xFF);
        
        fExtDataOffset += 4;
        
        int copiedBytes = 0;
        // Copies in chunks that end at page boundaries; for example, 1500 bytes starting at offset
        // 1028 copy 1020 bytes into page 1, then 480 bytes into page 2 from offset 2048.
        while (copiedBytes < len)
        {
            pg = fExtDataOffset/EXT_DATA_PAGE_SIZE;
            off = fExtDataOffset%EXT_DATA_PAGE_SIZE;
            int cpy = Math.min(EXT_DATA_PAGE_SIZE-off, len-copiedBytes);
            System.arraycopy(b, copiedBytes, fExtData[pg], off, cpy);
            copiedBytes += cpy;
            fExtDataOffset += cpy;
        }
        return offset;
    }
    
    private byte[] readBytesFromExtData(int extDataOffset)
    {
        int pg = extDataOffset/EXT_DATA_PAGE_SIZE;
        int off = extDataOffset%EXT_DATA_PAGE_SIZE;

        // The prefix is read from a single page, which relies on the writer's realignment.
        int bytes = ((fExtData[pg][off+0] & 0xFF) << 24) + 
                ((fExtData[pg][off+1] & 0xFF) << 16) + 
                ((fExtData[pg][off+2] & 0xFF) << 8) + 
                ((fExtData[pg][off+3] & 0xFF) << 0);
        // Only positive counts are ever written, so a zero or negative count means the offset
        // doesn't point at an entry, and IllegalStateException is thrown.
        if (bytes <= 0)
        {
            throw new IllegalStateException("Invalid bytes count: " + bytes + " for " + extDataOffset);
        }
        
        int copiedBytes = 0;
        extDataOffset += 4;
        byte[] ret = new byte[bytes];

        // Mirrors the writer's page-bounded chunk copy, starting just past the 4-byte prefix.
        while (copiedBytes < bytes)
        {
            pg = extDataOffset/EXT_DATA_PAGE_SIZE;
            off = extDataOffset%EXT_DATA_PAGE_SIZE;
            int cpy = Math.min(EXT_DATA_PAGE_SIZE-off, bytes-copiedBytes);
            System.arraycopy(fExtData[pg], off, ret, copiedBytes, cpy);
            copiedBytes += cpy;
            extDataOffset += cpy;        
        }
        return ret;
    }
    
    public void setSequence(int record, int column, long value)
    {
        checkType(column, (byte) 20);
        writeLong(record, column, value);
    }
   
    public long getSequence(int record, int column)
    {
        checkType(column, (byte) 20);
        // Same null handling as getLong: a stored 0 is a real value, not a null.
        if (isSet(record, column))
        {
            fWasNull = false;
            return readLong(record, column);
        }
        else
        {
            fWasNull = true;
            return 0;
        }
    }
    public long getSequence(int record, Column column)
    {
    	return getSequence(record, getColumnIndex(column));
    }
    
    /**
     * Clones this RecordSet.
     */
    public Object clone()
    {
        // The copy constructor does the work, so pages are deep-copied instead of being shared as
        // a plain field copy would leave them.
        return new RecordSet(this);
    }
    
    /**
     * Gets the number of records grouped into each Page of data.
     * 
     * @return the number of records per page.
     */
    public int getRecordsPerPage()
    {
        // Never less than 1, because the constructor coerces non-positive sizes.
        return fRecordsPerPage;
    }
}

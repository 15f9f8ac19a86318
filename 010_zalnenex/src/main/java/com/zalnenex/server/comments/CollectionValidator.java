/*
 * Checks names, comment text, fields and addresses against one CommentsCollection, throwing a
 * CommentsException subtype on the first problem found. Length limits are read from the
 * collection's database on every call rather than cached, and no state is changed. Address checks
 * are handed to the address itself.
 */
package com.zalnenex.server.comments;

import java.util.Iterator;
import java.util.Map;

/** Provides collection-related validation */
public class CollectionValidator
{
    private CommentsCollection collection;

    public CollectionValidator(CommentsCollection collection)
    {
        this.collection = collection;
    }

    /**
     * Validate a collection name.
     *
     * @param dim the collection name to validate
     */
    protected void validateCollectionName(String dim) throws CommentsException
    {
        if(dim == null || dim.length() == 0)
            throw new CannotCreateCollectionException(-11028,
                                                      new Object[] {dim});

        // The null and empty test above must come first; a name of exactly maxLength characters
        // passes.
        int maxLength = collection.getDatabase().getCollectionNameMaxLength();
        if(dim.length() > maxLength)
            throw new CannotCreateCollectionException(-11029,
                                                      new Object[] {dim, new Integer(maxLength)});

        char[] ca = dim.toCharArray();
        for(int i=0; i<ca.length; i++)
        {
            // Only underscore, letters and digits pass, so "a_1" is accepted and "a-1" fails at
            // the hyphen; isLetterOrDigit also accepts non-ASCII letters and digits.
            if(ca[i] != '_' && Character.isLetterOrDigit(ca[i]) == false)
            {
                throw new CannotCreateCollectionException(-11030,
                                                          new Object[] { dim });
            }
        }
    }

    /**
     * Validates the given dimension names.
     *
     * @param dchArray the list of dimensions to validate
     */
     protected void validateDimensionNames(String[] dchArray) throws CommentsException
     {
         if(dchArray == null)
             throw new InvalidDimensionNameException(-11018);

         int maxLen = collection.getDatabase().getDimensionNameMaxLength();

         for(int dim = 0; dim < dchArray.length; dim ++)
         {
             String name = dchArray[dim];

             if(name == null || "".equals(name))
                 throw new InvalidDimensionNameException(-11016,
                                                         new Object[] { name });

             if(name.length() > maxLen)
                 throw new InvalidDimensionNameException(-11020,
                                                         new Object[] { name, new Integer(maxLen) });

             // Comparing each name only with later entries still finds every duplicate: for {x, y,
             // x}, index 0 matches index 2.
             for(int dimCheck = dim + 1; dimCheck < dchArray.length; dimCheck++)
             {
                 if(name.equals(dchArray[dimCheck]))
                     throw new InvalidDimensionNameException(-11017,
                                                             new Object[] { name });
             }
         }
     }

     /**
      * Validate the comment text string
      *
      * @param commentText the text to validate for this comment
      */
     protected void validateCommentText(String commentText)
         throws InvalidCommentTextException
     {
         if (commentText == null)
         {
             throw new InvalidCommentTextException();
         }
     }

     /**
      * Validate the fields in the given Map
      *
      * @param newFields map of field names to field values
      */
     protected void validateFields(Map newFields)
         throws CommentsException
     {
         Iterator it = newFields.keySet().iterator();

         // Fetched once before the loop, which stops at the first bad key in the map's iteration
         // order.
         int maxlen = collection.getDatabase().getFieldValueMaxLength();

         // Make sure we don't try to add fields that aren't valid for this collection
         while (it.hasNext())
         {
             String fieldName = (String) it.next();

             if (!collection.isValidField(fieldName))
             {
                 throw new NoSuchFieldException(fieldName, collection.getCollectionName());
             }

             String fieldValue = (String) newFields.get(fieldName);
             // A null value passes; only non-null values longer than maxlen are rejected.
             if (fieldValue != null && fieldValue.length() > maxlen)
             {
                 throw new FieldValueTooLongException(fieldName, fieldValue.length(), maxlen);
             }
         }
     }

     protected void validateAddress(CommentAddress elm)
         throws CommentsException
     {
         // The rules depend on the address type; for a CommentCellAddress, each of the
         // collection's dimensions needs a non-empty member within the database's member name
         // limit.
         elm.validate(collection);
     }

}

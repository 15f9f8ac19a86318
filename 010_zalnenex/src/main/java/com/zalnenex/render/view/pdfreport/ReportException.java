/*
 * A report rendering exception that carries a localized message id, an id with arguments, or a
 * wrapped cause, each passed straight to LocalizedException.
 */
package com.zalnenex.render.view.pdfreport;

import com.zalnenex.util.LocalizedException;

public class ReportException extends LocalizedException
    {

        public ReportException(int i)
        {
            super(i);
        }

        public ReportException(int i, Object aobj[])
        {
            super(i, aobj);
        }

        public ReportException(Exception exception)
        {
            super(exception);
        }
    }

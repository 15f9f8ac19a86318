/*
 * Reports SAX parse problems through PDFMessages. Warnings are logged as message 9 with line,
 * column and localized text, while errors and fatal errors log the exception itself. None of the
 * methods throws, so the handler never stops parsing on its own.
 */
package com.zalnenex.printprocessor.bfo;

import com.zalnenex.resource.pdf.PDFMessages;

import org.xml.sax.ErrorHandler;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

public class BfoErrorHandler implements ErrorHandler {
	public void	warning(SAXParseException exception)
		throws SAXException
	{
		PDFMessages.log(9, new Object[]{new Integer(exception.getLineNumber()),
										new Integer(exception.getColumnNumber()),
										exception.getLocalizedMessage()});
	} // warning(SAXParseException)

	
	public void	error(SAXParseException exception)
		throws SAXException
	{
		PDFMessages.log(exception);
	} // error(SAXParseException)

	
	public void	fatalError(SAXParseException exception)
		throws SAXException
	{
		PDFMessages.log(exception);
	} // fatalError(SAXParseException)


}

package com.zalnenex.net;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectStreamClass;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Vector;

/**
 * Class for handling the response.
 */
public class HttpResponse {

  private static final String encoding= "UTF-8";


  public static final int HTTP_OK = 200;
  public static final int HTTP_NOT_FOUND = 404;
  public static final int NO_RESPONSECODE = -1;

  private URLConnection connection;
  private int responseCode;
  private Cookie[] cookies;
  private BufferedReader reader;
  private boolean connected = false;
  private boolean isNetscape4x = false;

  protected HttpResponse(URLConnection connection) throws IOException {
    this.connection = connection;
    try {
      connection.connect();
      connected = true;
    } 
    catch (FileNotFoundException ffe) {
      responseCode = HTTP_NOT_FOUND;
      disconnect();
      return;
    } catch (IOException ioe) {
      responseCode = 400; // bad request
      disconnect();
      throw ioe;
    } catch (Exception eeee) {
      eeee.printStackTrace();
      return;
    }

    // Get the response code
    try {
      // The status line looks like 'HTTP/1.1 200 OK', but we really just want the 200 response code
      String status = connection.getHeaderField(0);
      int idx = status.indexOf(' ');
      int idx2 = status.indexOf(' ', idx+1);
      if (idx2 != -1) {
          //has message in header field, too: 
          responseCode = Integer.parseInt(status.substring(idx+1, idx2));
      } else {
          responseCode = Integer.parseInt(status.substring(idx+1));
      }
    }
    catch (Exception npe) {
        // No usable status line; Netscape connections are flagged as having no response code
        responseCode = 400;
        if (connection.getClass().getName().startsWith("netscape.")) {
          isNetscape4x = true;
          responseCode = NO_RESPONSECODE;
        }
    }
  }

  /**
   * Close the connection's input stream.
   */
  public void disconnect() {
    try {
      if (connected) {
        InputStream is = connection.getInputStream();
        is.close();
      }
    } catch (IOException ioe) {
    }
    connected = false;
  }

  /**
   * Close the connection when this class is destroyed.
   */
  public void finalize() throws Throwable {
    disconnect();
  }

  /**
   * Return the URL of the page returned <br>
   * return > The URL connected to for this object
   */
  public URL getURL() {
    return connection.getURL();
  }

  /**
   * Return the reponse code (for http)
   */
  public int getResponseCode() {
    return responseCode;
  }

  /**
   * Return the contentType of this connection --- this is used to provide HTML
   * type. <br>
   * return > The ContentType
   */
  public String getContentType() {
    return connection.getContentType();
  }

  /**
   * Return the content encoding of this connection. <br>
   * return > The ContentEncoding
   */
  public String getContentEncoding() {
    return connection.getContentEncoding();
  }

  /**
   * Get the total number of bytes returned <br>
   * return > Content Length for this connection
   */
  public int getContentLength() {
    return connection.getContentLength();
  }

  /**
   * if you want the default: msg_body: entity-body = get input stream of this
   * connection <br>
   * return > The entity-body of this connection
   */
  public InputStream getInputStream() throws IOException {
    return connection.getInputStream();
  }

  /**
   * Get the value of a header string.
   */
  public String getHeader(String key) {
    return connection.getHeaderField(key);
  }

  /**
   * Get the value of a header by index.
   */
  public String getHeader(int key) {
    return connection.getHeaderField(key);
  }

  /**
   * Get the key for a particular header.
   */
  public String getHeaderFieldKey(int pn) {
    return connection.getHeaderFieldKey(pn);
  }

  /**
   * Get an int value for a key. return -1 if not found
   */
  public int getIntHeader(String key) {
    String st = getHeader(key);
    int value = -1;
    try {
      value = Integer.parseInt(st);
    } catch (Exception e) {
    }
    return value;
  }

  /**
   * Get a cookie value. return null if not found
   */
  public String getCookie(String key) {
    Cookie[] cookies = getCookies();
    for (int i = 0; i < cookies.length; i++) {
      if (key.equals(cookies[i].getName()))
        return cookies[i].getValue();
    }
    return null;
  }

  /**
   * Get all cookies set by the response.
   */
  public Cookie[] getCookies() {
    if (cookies == null) {
      Vector cookieList = new Vector();
      for (int i = 1; true; i++) {
        String header = getHeaderFieldKey(i);
        if (header == null)
          break;
        else if (header.equalsIgnoreCase(HttpConstants.SET_COOKIE)) {
          String value = getHeader(i);
          Cookie cookie = new Cookie(value);
          cookieList.addElement(cookie);
        }
      }

      // Put into an array of cookies
      cookies = new Cookie[cookieList.size()];
      int i = 0;
      for (Enumeration e = cookieList.elements(); e.hasMoreElements(); i++)
        cookies[i] = (Cookie) e.nextElement();
    }
    return cookies;
  }

  /**
   * if you want a BufferedReader-based view of the message_body instead of
   * getInput Stream()'s raw bytes.
   * 
   * @return a BufferedReader which is the raw message_body
   */
  public BufferedReader getBufferedReader() throws IOException {
    if (reader == null) {
      InputStreamReader in = new InputStreamReader(getInputStream(), encoding);
      reader = new java.io.BufferedReader(in);
    }
    return reader;
  }

  /**
   * Read a serialized object: a string, or a long string wrapped in a LongString; a body of any
   * other class is refused with an InvalidClassException.
   */
  public Object readSerializedObject() throws IOException, ClassNotFoundException 
  {
    if (getContentLength() < 0) {
      return null;
      } else if (!getContentType().equalsIgnoreCase(HttpConstants.CONTENT_TYPE_JAVA_SERIALIZED)) {
        throw new IllegalStateException("Not a Serialized Object");
    } else {
        Object o= null;
      try {
        InputStream is= getInputStream();
        ObjectInputStream ois = new ObjectInputStream(new BufferedInputStream(is, 100*1024)) {
          protected Class resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            if (!desc.getName().equals(LongString.class.getName()) && !desc.getName().equals(String[].class.getName()))
              throw new InvalidClassException(desc.getName(), "Unexpected class in serialized response");
            return super.resolveClass(desc);
          }
        };
        o = ois.readObject();
        ois.close();
        if (o instanceof LongString)  {
          return ((LongString) o).getString();
        } else {
          return o;
        }
      }
      catch (IOException ie) {
        throw ie;
      }
      catch (ClassNotFoundException cne) {
        throw cne;
      }
    }
  }

  public boolean isNetscape4x() {
    return isNetscape4x;
  }

  // ------- Inner Classes -------- //

  /**
   * Cookie Class Contains an individual cookie and return its name, value, and
   * path for this connection. The name is the key/name of the cookie, value is
   * its value, and the path is the path valid for this cookie.
   */
  public class Cookie {
    String name;
    String value;
    String path;

    /**
     * When grabbing a cookie, this is its parameters: name, value, and path
     */
    public Cookie(String val) {
      int index1 = val.indexOf('=');
      int index2 = val.indexOf(';');

      name = val.substring(0, index1);
      if (index2 >= 0)
        value = val.substring(index1 + 1, index2);
      else
        value = val.substring(index1 + 1);

      path = parseParam(val, "Path");
    }

    /**
     * Parse the path etc from the cookie.
     */
    private String parseParam(String source, String param) {
      String key = param + "=";
      int start = source.toLowerCase().indexOf(key.toLowerCase());
      // If it doesn't exist
      if (start < 0)
        return null;

      int end = source.indexOf(";", start += key.length());
      if (end >= 0)
        return source.substring(start, end);
      else
        return source.substring(start);
    }

    /**
     * Return the name of this cookie
     */
    public String getName() {
      return name;
    }

    /**
     * Return the value of this cookie
     */
    public String getValue() {
      return value;
    }

    /**
     * Return the path of this cookie
     */
    public String getPath() {
      return path;
    }
  }
}

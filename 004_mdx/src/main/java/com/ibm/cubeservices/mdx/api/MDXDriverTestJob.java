package com.ibm.cubeservices.mdx.api;

import java.util.Date;

/**
 * <pre>
 * Client job connecting to the server a number of times.
 * This class is supposed to be called from the MDXDriverConcTest class, which engages number of clients like
 * the one defined here.
 * </pre>
 */


class MDXDriverTestJob extends Thread{

     /**
      * Host name (or TCP/IP address) of the server.
      */
       private String server;

       /**
        * TCP/IP port number of the server, at which it listens to incoming connections.
        */
       private int portNumber;

       /**
        * User ID used for connection with server-side data source - database.
        */
       private String uid;

       /**
        * Password used for connection with server-side data source - database.
        */
       private String pwd;

       IConnection con;

       /**
        * how much, in msecs, job waits to connect to the server.
        */
       int millis = 60000;

       /**
        * Driver - context of the class which keeps common test parameters.
        */
       private MDXDriverConcTest driver;

       /**
        * Id of the particular job.
        */
       private int id = -1;

       private String getMeName(){
              return "Tester-" + id;
       }

       /**
        * How many times job connects to the server.
        */
       private int iterations = -1;

       /**
        * Constructor of a client job.
        *  @param p_driver - driver of the testing program, which provides common test parameters and functions.
        *  It is the method in this driver which generates client jobs and retrieves its parameters.
        *  @param p_id - id number of the particular job.
        */
    public MDXDriverTestJob(MDXDriverConcTest p_driver, int p_id){
                super("Tester-" + p_id);
                driver = p_driver;
                id = p_id;
                server = driver.getHost();
                portNumber = driver.getPort();
                uid = driver.getUser();
                pwd = driver.getPWD();
                iterations = driver.getInvocations();
                millis = driver.getTimeOut();
       }

    public void run(){
              System.out.println("Starting: " + getMeName());
              for(int i = 0; i < iterations; i++){
                     try{
                           testConnection();
                           // Closing right after connecting means each iteration measures
                           // connection setup and teardown only, with no query.
                           con.close();
                     }catch(Exception e){
                            System.out.println("Error:" + getMeName());
                            String msg = e.getMessage();
                            if(msg == null)
                                   msg = "";
                              // Only a message ending in "Read timed out." is counted as a reply
                              // timeout; everything else, including a null message, counts as a
                              // request failure.
                              if (msg.endsWith("Read timed out."))
                                 driver.jobExceptReply(id);
                                    else
                                    driver.jobExceptRequest(id);
                            String timStamp = new Date().toString();
                            System.out.println("At: " + timStamp + " error: " + msg);
                     }
                     // Runs whether or not the iteration failed, so the controller's completion
                     // count includes errors.
                     driver.jobExecuted(id);
              }
              System.out.println("Ending: " + getMeName());
       }

    private void testConnection() throws Exception{

              // A fresh driver per iteration keeps the timeout set per connection and shares no
              // state between jobs.
              MDXDriver driver = new MDXDriver();
              // The value comes from the test's time-out parameter, overriding the driver's own
              // default connect timeout.
              driver.setConnectTimeout(millis);
              con = driver.getConnection(server, portNumber, uid, pwd);
              System.out.println("Connected:" + getMeName());
          }
}

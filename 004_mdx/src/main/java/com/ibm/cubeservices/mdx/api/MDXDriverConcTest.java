package com.ibm.cubeservices.mdx.api;

import java.util.Date;

/**
 * <pre>
 * This is server client test program which simulates concurrent client connections from several clients with several
 * cycles in each client. This program helps in analyzing server weak points, for instance how many requests still can
 * be processed in parallel.
 * </pre>
 */


public class MDXDriverConcTest {

       /**
        * [Parameter] Concurrency level - total number of parallel clients of the server
        */
       private int concurrency = 1;

       /**
        * Returns [parameter] Concurrency level - total number of parallel clients of the server.
        * @return integer number
        */
       protected int getConcurrency() {
              return concurrency;
       }


       /**
        * [Parameter] Number of iterations each client does.
        */
       private int invocations = 1;

       /**
        * Returns [parameter] Number of iterations each client does.
        */
       protected int getInvocations() {
              return invocations;
       }

       /**
        * [Parameter] How long a client should wait for some reaction from the server on a request.
        * When this time is over, client will throw an exception.
        */
       private int timeOut = 60000;

       /**
        * Returns [parameter] How long a client should wait for some reaction from the server on a request.
        * After this time the exception is thrown.
        * @return a number of milliseconds
        */
       protected int getTimeOut() {
              return timeOut;
       }

       /**
        * Array where the test job reports the number of executions per each client.
        */
       protected volatile int[] executions;

       /**
        * Array where the test job reports the number of exceptions due request timeouts per each client.
        */
       protected volatile int[] exceptRequests;

       /**
        * Array where the test job reports the number of exceptions due reply timeouts per each client.
        */
       protected volatile int[] exceptReplies;


       /**
       * Function to be invoked from the client jobs, reporting to the arrays with statistics.
       */
      protected void jobExecuted(int clientNo){
                  // Counters are bumped with ++ from many threads; volatile covers only the array
                  // reference, so concurrent increments on one element are not atomic. Each job
                  // writes only its own index.
                  executions[clientNo]++;
       }

      /**
       * Function to be invoked from the client jobs when some IO error occurs.
       */
     protected void jobExceptRequest(int clientNo){
    	 // Counts every failure not recognised as a read timeout, so connect and other errors are
    	 // included, not only request timeouts.
    	 exceptRequests[clientNo]++;
     }


     /**
      * Function to be invoked from the client jobs when some IO error occurs.
      */
    protected void jobExceptReply(int clientNo){
   	 exceptReplies[clientNo]++;
    }

    /**
     * Returns number of times the given client has already executed the jobs.
     */
    private int timesExecuted(int clientNo){
               return executions[clientNo];
       }

    /**
     * Returns number of times the given client has taken IO exceptions - using request sending.
     */
    private int timesExceptRequest(int clientNo){
   	 return exceptRequests[clientNo];
    }


    /**
     * Returns number of times the given client has taken IO exceptions - using reply receiving.
     */
    private int timesExceptReply(int clientNo){
   	 return exceptReplies[clientNo];
    }



    /**
     * [Parameter] Host name of a data server
     */
    private String server = "localhost";

    private int port = 6065;

    private String user = "db2inst5";

    private String pwd = "<password>";

    /**
     * Returns [parameter] host name of a data server
     * @return string representing host name or IP address
     */
    protected String getHost(){
           return server;
    }

    /**
     * Returns [parameter] port number of a data server
     * @return port number, an integer
     */
    protected int getPort(){
           return port;
    }

    /**
     * Returns user ID required to access data
     * @return user id
     */
    protected String getUser(){
           return user;
    }

    /**
     * Returns password required to access data
     * @return user password
     */
    protected String getPWD(){
           return pwd;
    }

    /**
    * Main test method
     * @param argv command line parameters:
     * <pre>
     * [1] Hostname/IP address of a data server
     * [2] Port number, an integer
     * [3] User ID required to access data
     * [4] Password
     * [5] Concurrency level - total number of parallel clients of the server
     * [6] Number of iterations each client does.
     * [7] Timeout for an IO operation to wait for a reply from the server (in seconds)
     * </pre>
     */
    public static void main(String[] argv){

              MDXDriverConcTest me = new MDXDriverConcTest();
              me.go(argv);
              // Explicit exit also stops any job threads still running, since they are not daemon
              // threads.
              System.exit(0);
       }

    private void go(String[] argv){

	       int intVal = -1;

	       // Check for new arguments
	       if (argv.length >= 1){
	         server = argv[0];
	       }
	       System.out.println("Server: " + server);

	       if (argv.length >= 2){
	          String portNo = argv[1];
	          try{
	              intVal = Integer.parseInt(portNo);
	          }
	          catch(NumberFormatException e){
	              System.out.println("Port must be a number.");
	              // Exit codes 2, 5, 6 and 7 match the argument position whose value was rejected.
	              System.exit(2);
	          }
	          if(intVal > 0){
	                 port = intVal;
	          }else{
	              System.out.println("Invalid port number.");
	              System.exit(2);
	          }
	       }
	       intVal = -1;
	       System.out.println("Port: " + port);

	       if (argv.length >= 3){
	         user = argv[2];
	       }
	       System.out.println("User: " + user);

	       if (argv.length >= 4){
	         pwd = argv[3];
	       }
	       // The password is never echoed, unlike the other parameters.
	       System.out.println("Password: ****");

	       if (argv.length >= 5){
	          String concLevel = argv[4];
	          try{
	              intVal = Integer.parseInt(concLevel);
	          }
	          catch(NumberFormatException e){
	              System.out.println("Concurrency level must be a number.");
	              System.exit(5);
	          }
	          if(intVal > 0){
	                 concurrency = intVal;
	          }else{
	              System.out.println("Invalid number of clients.");
	              System.exit(5);
	          }
	       }
	       intVal = -1;
	       System.out.println("Concurrency level: " + concurrency);

	       if (argv.length >= 6){
	          String repeatLevel = argv[5];
	          try{
	              intVal = Integer.parseInt(repeatLevel);
	          }
	          catch(NumberFormatException e){
	              System.out.println("Repetition times must be a number.");
	              System.exit(6);
	          }
	          if(intVal > 0){
	                 invocations = intVal;
	          }else{
	              System.out.println("Invalid number of repetitions.");
	              System.exit(6);
	          }
	       }
	       System.out.println("Number of repetitions: " + invocations);
	       intVal = -1;

	       if (argv.length >= 7){
	          String timo = argv[6];
	          try{
	             intVal = Integer.parseInt(timo);
	          }
	          catch(NumberFormatException e){
	              System.out.println("Time-out must be a number (of secs).");
	              System.exit(7);
	          }
	          if(intVal > 0){
	                 // Input is in seconds and stored in milliseconds; for example 30 becomes
	                 // 30000. Values above about 2147483 seconds overflow int.
	                 timeOut = intVal * 1000;
	          }else{
	              System.out.println("Invalid time-out value.");
	              System.exit(7);
	          }
	       }
	       System.out.println("Time-out: " + timeOut + "msecs");


	       Thread t = Thread.currentThread();
	       t.setPriority(Thread.MAX_PRIORITY);

	       // Arrays must exist before any job starts, because jobs index them by their client
	       // number from 0 to concurrency minus 1.
	       executions = new int [this.getConcurrency()];
	       exceptRequests = new int [this.getConcurrency()];
	       exceptReplies = new int [this.getConcurrency()];

	       for(int i = 0; i < this.getConcurrency(); i++){
                      MDXDriverTestJob testJob = new MDXDriverTestJob(this, i);
                      testJob.start();
	       }

	       String timStamp0 = new Date().toString();
	  	   System.out.println("Job execution started at: " + timStamp0);
	  	   int totTime = 0;
	  	   // The loop ends only when the executed count equals clients times iterations; failed
	  	   // iterations still count, so the loop ends even if every connection fails.
	  	   int total = this.getConcurrency() * this.getInvocations();
	       boolean done = false;
	       do{
		       try {
		          // Polling once per second makes totTime the elapsed seconds, so the speed
		          // printed below is completed iterations per second, using integer division.
		          Thread.sleep(1000);
		       } catch(InterruptedException e) {
		          System.out.println("Interrupted...");
		       }
		       totTime ++;
		       int summ = 0;
             int summexRequest = 0;
             int summexReply = 0;
		       int summex = 0;

		       for(int i = 0; i < this.getConcurrency(); i++){
		             summ += timesExecuted(i);
		            summexRequest += timesExceptRequest(i);
		            summexReply += timesExceptReply(i);
		       }
		       summex = summexRequest + summexReply;
                       // If any job thread dies from an uncaught error, the sum never reaches the
                       // total and this loop never ends.
                       done = summ == total;
		       System.out.println("Executed: " + summ + " out of: " + total);
             System.out.println("Timeouts: " + summex + " request: " + summexRequest + " reply: " + summexReply);
             System.out.println("Time: " + totTime + " speed: " + summ/totTime);
	       }while(!done);

	       String timStamp1 = new Date().toString();
	       System.out.println("Job execution completed at: " + timStamp1);
	       System.out.println("Job execution was started at: " + timStamp0);

       }





}

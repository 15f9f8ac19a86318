package com.zalnenex.blox.logic.query;

/**
 * Anything that can yield dimension names and a matching 2-d array of member names.
 */
interface TupleProducer
{

        /**
         * Gets array of dimension names
         * @return the array of dimension names
         */
        public String[] getDimensions();

        /**
         * Gets the 2-d array of tuples for this tuple producer.
         * @return the 2-d array of tuples for this tuple producer.
         */
        public String[][]  getTuples();

		/**
		 * 
		 * @throws Exception
		 */
		public void changed() throws Exception;

}

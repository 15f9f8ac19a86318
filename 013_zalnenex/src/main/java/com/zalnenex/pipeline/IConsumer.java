/*
 * Contract for a stage that takes its data from one upstream producer.
 */
package com.zalnenex.pipeline;

public interface IConsumer
{
	void setInput(IProducer dataSource);
	IProducer getInput();
}

package com.zalnenex.util;

import java.util.Vector;

/**
 * A simple queue that internally uses a Vector, which is
 * not as efficient as other possible queue implementations (for
 * example, can't adjust starting element, and stores as an array instead
 * of as a linked list etc.)
 */
public final class Queue implements Cloneable {

    private final Vector elements;

    /**
     * Construct an empty queue.
     */
    public Queue() {
        elements = new Vector();
    }

    /**
     * Construct an empty queue with the given starting capacity.
     */
    public Queue(int initialCapacity) {
        elements = new Vector(initialCapacity);
    }

    /**
     * Construct an empty queue with the given starting capacity and growth rate.
     */
    public Queue(int initialCapacity, int capacityIncrement) {
        elements = new Vector(initialCapacity,capacityIncrement);
    }

    /**
     * Construct a queue using the contents of the given Vector.
     */
    protected Queue(Vector elements) {
        // The given Vector is used directly, not copied, so changes to it show up in this queue.
        this.elements = elements;
    }

    /**
     * Add the given element to the end of the queue.
     * This is useful for implementing the most common
     * queue operations.
     */
    public void addElement(Object obj) {
        elements.addElement(obj);
    }

    /**
     * Add the given element to the top of the queue -- ie. put it
     * at the start of the queue. Note that this could be an expensive
     * operation.
     */
    public void addTopElement(Object obj) {
        // Inserting at index 0 shifts every existing element, so this costs O(n).
        elements.insertElementAt(obj, 0);
    }

    /**
     * Define clone in a more easily type safe manner.
     */
    protected Object clone() throws CloneNotSupportedException {
        return copy();
    }

    /**
     * Create a copy of the entire queue.
     */
    public Queue copy() {
        // The Vector is cloned, so the new queue has its own list. The element objects themselves
        // are shared.
        Queue newQ = new Queue((Vector)elements.clone());
        return newQ;
    }

    /**
     * Return the element at the start of the queue without
     * removing the element.
     *
     * @return Object at front of queue or null if no elements
     */
    public synchronized Object peek() {
        Object ret = null;
        if (elements.size() > 0) {
            ret = elements.firstElement();
        }
        return ret;
    }

    /**
     * Return the top of the queue and remove it.
     *
     * @return Object at front of queue or null if nothing
     */
    public synchronized Object nextElement() {
        // The size check and the removal happen under the same lock, so two callers cannot both
        // take the same element. addElement is not synchronized by this object, and relies on
        // Vector's own locking.
        Object ret = null;
        if (elements.size() > 0) {
            ret = elements.firstElement();
            elements.removeElementAt(0);
        }
        return ret;
    }

    /**
     * Pop the last element of the queue (ie. the bottom of queue -- the least
     * likely to be needed next element for a queue structure but the expected
     * usual case of the stack structure).
     *
     * @return Object or null if nothing in queue
     */
    public synchronized Object pop() {
        Object obj = null;
        int currentSize = elements.size();
        if (currentSize > 0) {
            obj = elements.lastElement();
            // This takes from the tail (LIFO), while nextElement takes from the head (FIFO).
            elements.removeElementAt(currentSize-1);
        }
        return obj;
    }

    /**
     * Remove all elements from the queue.
     */
    public void removeAllElements() {
        elements.removeAllElements();
    }

    /**
     * @return true if there are more elements in the queue.
     */
    public boolean hasMoreElements() {
        return !elements.isEmpty();
    }

    /**
     * Return the queue as an array of Objects.
     * @return Object[]
     */
    public synchronized Object[] toArray(){
        return elements.toArray();
    }

    /**
     * @return the current size of the queue
     */
    public int size() {
        return elements.size();
    }


}

package com.zalnenex.blox.uimodel.core;

import com.zalnenex.blox.uimodel.core.event.ContentsChangedEvent;

/**
 * Form component for a spinner field.
 * <P>
 * Spinner fields provide a numeric text entry field
 * that tracks a single numeric value.
 *
 * @see EditBox
 * @see ComboBox
 */
public class SpinnerButton extends Component
{
    private int value = 0;
    private Integer lowValue;
    private Integer highValue;
    private int increment = 1;
    /**
     * 0 is the default.
     */
    protected int maxCharacters = 0;

    /**
     * Constructs a new <code>SpinnerButton</code> without
     * a model name.
     */
    public SpinnerButton() {
        this(null, 0);
    }

    /**
     * Constructs a new <code>SpinnerButton</code> with
     * the specified model name.
     *
     * @param name The model name of this SpinnerButton
     */
    public SpinnerButton(String name) {
        this(name, 0);
    }

    /**
     * Constructs a new <code>SpinnerButton</code> with
     * the specified name and initial value.
     *
     * @param name The model name of this SpinnerButton
     * @param value The initial value for this SpinnerButton
     */
    public SpinnerButton(String name, int value) {
        super(name);
        this.value = value;
        setTabStop(true);
        setBatchEvents(true);
    }

    /**
     * Returns the maximum allowed characters.
     */
    public int getMaxCharacters()
    {
    	return maxCharacters;
    }

    /**
     * Sets the maximum amount of characters allowed to be in
     * the SpinnerButton.
     */
    public void setMaxCharacters(int maxCharacters)
    {
    	this.maxCharacters = maxCharacters;
    }

    /**
     * Returns the current value of this SpinnerButton.
     */
    public int getValue() {
        return value;
    }
    /**
     * Set the current value of this SpinnerButton.
     *
     * @param value The value to set this SpinnerButton to
     *
     * @throws ModelException Thrown if given value is outside
     *      of the allowed range of value.
     */
    public void setValue(int value) throws ModelException {
        // Either bound may be unset, in which case that side is unbounded.
        if ((lowValue != null && value < lowValue.intValue()) ||
            (highValue != null && value > highValue.intValue()))
            throw new ModelException(-13424);
        this.value = value;
    }
    /**
     * Returns the increment of this SpinnerButton.
     */
    public int getIncrement() {
        return increment;
    }
    /**
     * Set the increment of this SpinnerButton.
     *
     * @param increment The increment value
     *
     * @throws ModelException Thrown if increment is less than 1
     */
    public void setIncrement(int increment) throws ModelException {
        // Negative and zero steps are rejected; the increment is always at least 1.
        if (increment < 1)
            throw new ModelException(-13426);
        this.increment = increment;
    }
    
    /**
     * Set the allowed range of this SpinnerButton
     *
     * @param low The lower value of this SpinnerButton
     * @param high The upper value of this SpinnerButton
     *
     * @throws ModelException Thrown if <code>low</code> is greater than <code>high</code>
     */
    public void setRange(int low, int high) throws ModelException {
        if (low > high)
            throw new ModelException(-13425);
        // When the check fails, neither bound is changed.
        lowValue = new Integer(low);
        highValue = new Integer(high);
    }
    
    /**
     * Returns an integer array of the allowed range of user input.
     * <P>
     * The length of the array is alway two. 0th item is the loweset value and 1st item is the highest.
     *
     * @return An integer array containing the allowed range, or null if no range is set.
     */
    public int[] getRange() {
    	if ((lowValue == null)&&(highValue == null)) return null;
        // A missing bound is reported as the Integer extreme; for example, with only low=5 set,
        // the result is {5, Integer.MAX_VALUE}.
        return new int[] {
            (lowValue != null ? lowValue.intValue() : Integer.MIN_VALUE),
            (highValue != null ? highValue.intValue() : Integer.MAX_VALUE)
        };
    }

    public Integer getLowValue() {
        return lowValue;
    }
    public void setLowValue(Integer lowValue)
        throws ModelException
    {
        // The check applies only when both bounds are set; passing null removes that bound.
        if (highValue != null && lowValue != null)
            if (highValue.intValue() < lowValue.intValue())
                throw new ModelException(-13425);
        this.lowValue = lowValue;
    }
    public Integer getHighValue() {
        return highValue;
    }
    public void setHighValue(Integer highValue)
        throws ModelException
    {
        if (lowValue != null && highValue != null)
            if (lowValue.intValue() > highValue.intValue())
                throw new ModelException(-13425);
        this.highValue = highValue;
    }
    public void clearRange()
    {
        highValue = null;
        lowValue = null;
    }
    
    public String getDialogThemeClass() {
        return "csEdtCtrl";
    }

    public boolean handleContentsChangedEvent(ContentsChangedEvent event) throws Exception {
        try {
            // Input that is not a number, or is out of range, leaves the value as it was;
            // changed() then marks the component changed.
            setValue(Integer.parseInt(event.getContents()));
        } catch (Exception e) {
            changed();
        }
        return false;
    }
}

package com.elrono.datacollection.rfid;

/**
 * <code>GPITrigger</code> class describes a BRI trigger that fires on
 * GPI input line state changes and builds the matching BRI command.
 * 
 * @see RFIDReader
 */
public class GPITrigger
{
    /** BRI trigger command string. */
    private static final String BRI_TRIGGER_CMD_STR = "TRIGGER ";
    
    /** BRI GPIOEDGE string. */
    private static final String BRI_GPIOEDGE_STR = " GPIOEDGE ";
    
    /** BRI FILTER string. */
    private static final String BRI_FILTER_STR = " FILTER ";
    
    /** BRI ACTION string. */
    private static final String BRI_ACTION_STR = " ACTION ";

    /** Reader GPIO lines constants */
    private class GPILines
    {
        /** GPI input line 1 */
        public static final int INPUT_1 = 0x01;
            
        /** GPI input line 2 */
        public static final int INPUT_2 = 0x02;
            
        /** GPI input line 3 */
        public static final int INPUT_3 = 0x04;
            
        /** GPI input line 4 */
        public static final int INPUT_4 = 0x08;
    }

    /** Reader GPIO line states constants */
    public class GPILineStates
    {
        /** state of GPI input line 1 high */
        public static final int INPUT_1_HIGH = 0x01;
            
        /** state of GPI input line 1 low */
        public static final int INPUT_1_LOW = 0x02;
            
        /** state of GPI input line 2 high */
        public static final int INPUT_2_HIGH = 0x04;

        /** state of GPI input line 2 low */
        public static final int INPUT_2_LOW = 0x08;
            
        /** state of GPI input line 3 high */
        public static final int INPUT_3_HIGH = 0x10;
            
        /** state of GPI input line 3 low */
        public static final int INPUT_3_LOW = 0x20;
            
        /** state of GPI input line 4 high */
        public static final int INPUT_4_HIGH = 0x40;
            
        /** state of GPI input line 4 low */
        public static final int INPUT_4_LOW = 0x80;
    }

    /** Masks for reader GPIO lines constants */
    private class GPILineMasks
    {
        /** Mask for finding GPI input line 1 high state */
        public static final int INPUT_1_HIGH = 0x01;
            
        /** Mask for finding GPI input line 1 low state */
        public static final int INPUT_1_LOW = 0x0E;
            
        /** Mask for finding GPI input line 2 high state */
        public static final int INPUT_2_HIGH = 0x02;
            
        /** Mask for finding GPI input line 2 low state */
        public static final int INPUT_2_LOW = 0x0D;
            
        /** Mask for finding GPI input line 3 high state */
        public static final int INPUT_3_HIGH = 0x04;
            
        /** Mask for finding GPI input line 3 low state */
        public static final int INPUT_3_LOW = 0x0B;
            
        /** Mask for finding GPI input line 4 high state */
        public static final int INPUT_4_HIGH = 0x08;
            
        /** Mask for finding GPI input line 4 low state */
        public static final int INPUT_4_LOW = 0x07;
    }
    
    /** GPI trigger name. */
    private String m_sTriggerName = null;
    
    /** Trigger input line states. */
    private int m_iInputLineStates = 0;
    
    /** Filter delay value. */
    private int m_iDelay = 0;
    
    /** Action name. */
    private String m_sActionName = "";
    
    /**
     * Creates <code>GPITrigger</code> instance with default input line states.
     * <p>
     * @param sName <code>String</code> that contains a new trigger name.
     */
    public GPITrigger(String sName)
    {
        m_sTriggerName = sName;
        // The default watches line 1 only and fires on its low state, which toString renders as
        // GPIOEDGE 1 0.
        m_iInputLineStates =  GPILineStates.INPUT_1_LOW;
    }

    /**
     * Creates <code>GPITrigger</code> instance with given input line states.
     * <p>
     * @param sName <code>String</code> that contains a new trigger name.
     * @param iInputLineStates bit mask for input line states.
     */
    public GPITrigger(String sName, int iInputLineStates)
    {
        m_sTriggerName = sName;
        // Stored unchecked; GPILineStates uses two bits per line, and toString ignores any bit
        // above 0x80.
        m_iInputLineStates =  iInputLineStates;
    }
    
    /**
     * Returns trigger name.
     * @return trigger name as <code>String</code>
     */
    public String getTriggerName()
    {
        return m_sTriggerName;
    }
    
    /**
     * Sets new trigger name.
     * @param sName <code>String</code> that contains a new trigger name.
     */
    public void setTriggerName(String sName)
    {
        m_sTriggerName = sName;
    }

    /**
     * Gets the current input line states.
     * @return trigger input line states.
     */
    public int getInputLineStates()
    {
        return m_iInputLineStates;
    }
    
    /**
     * Sets the new input line states.
     * @param iInputLineStates bit mask for input line states.
     */
    public void setInputLineStates(int iInputLineStates)
    {
        m_iInputLineStates = iInputLineStates; 
    }
    
    /**
     * Gets the current filter delay.
     * @return current filter delay
     */
    public int getDelay()
    {
        return m_iDelay;
    }
    
    /**
     * Sets the filter delay for the trigger.
     * @param iDelay filter delay
     */
    public void setDelay(int iDelay)
    {
        // Written into the FILTER clause as a decimal integer; no range check is made.
        m_iDelay = iDelay;
    }
    
    /**
     * Get the name of the current action.
     * @return the name of the current action
     */
    public String getActionName()
    {
        return m_sActionName;
    }
    
    /**
     * Sets the new action.
     * @param sName name of the action run by the trigger.
     */
    public void setActionName(String sName)
    {        
        m_sActionName = sName;
    }
    
    /**
     * Returns the BRI TRIGGER command for this trigger.
     * The GPIOEDGE part holds a mask of the watched GPI input lines followed
     * by a mask of the line states that fire the trigger.
     * @return the BRI TRIGGER command as <code>String</code>
     */
    public String toString()
    {
        // iState holds one bit per line (line 1 = 0x01 up to line 4 = 0x08), set for HIGH and
        // cleared for LOW; iNoSkip marks every line named in either state.
        int iState = 0x00;
        int iNoSkip = 0x00;
        
        // With no state bits set none of these tests pass, so the command reads GPIOEDGE 0 0.
        if ( (m_iInputLineStates & GPILineStates.INPUT_1_HIGH) > 0 )
        {
            iState |= GPILineMasks.INPUT_1_HIGH; 
            iNoSkip |= GPILines.INPUT_1;
        }
        
        // Each LOW mask is the 4-bit complement of that line's bit (0x0E clears only 0x01).
        // Because LOW is tested after HIGH, asking for both states of a line leaves its bit clear
        // while the line stays watched.
        if ( (m_iInputLineStates & GPILineStates.INPUT_1_LOW) > 0 )
        {
            iState &= GPILineMasks.INPUT_1_LOW;
            iNoSkip |= GPILines.INPUT_1;
        }
        
        if ( (m_iInputLineStates & GPILineStates.INPUT_2_HIGH) > 0 )
        {
            iState |= GPILineMasks.INPUT_2_HIGH; 
            iNoSkip |= GPILines.INPUT_2;
        }
        
        if ( (m_iInputLineStates & GPILineStates.INPUT_2_LOW) > 0 )
        {
            iState &= GPILineMasks.INPUT_2_LOW;
            iNoSkip |= GPILines.INPUT_2;
        }
        
        if ( (m_iInputLineStates & GPILineStates.INPUT_3_HIGH) > 0 )
        {
            iState |= GPILineMasks.INPUT_3_HIGH; 
            iNoSkip |= GPILines.INPUT_3;
        }
        
        if ( (m_iInputLineStates & GPILineStates.INPUT_3_LOW) > 0 )
        {
            iState &= GPILineMasks.INPUT_3_LOW;
            iNoSkip |= GPILines.INPUT_3;
        }
        
        if ( (m_iInputLineStates & GPILineStates.INPUT_4_HIGH) > 0 )
        {
            iState |= GPILineMasks.INPUT_4_HIGH; 
            iNoSkip |= GPILines.INPUT_4;
        }
        
        // Lines are handled independently, so the order across lines does not matter; only the
        // HIGH-then-LOW order within a line does.
        if ( (m_iInputLineStates & GPILineStates.INPUT_4_LOW) > 0 )
        {
            iState &= GPILineMasks.INPUT_4_LOW;
            iNoSkip |= GPILines.INPUT_4;
        }
        
        // Both masks are written as decimal numbers. Example: INPUT_1_HIGH | INPUT_3_LOW (0x21)
        // gives iNoSkip 5 and iState 1, so TRIGGER "name" GPIOEDGE 5 1 FILTER 0.
        StringBuffer sbTrigger = new StringBuffer(BRI_TRIGGER_CMD_STR);
        sbTrigger.append('\"');
        sbTrigger.append(m_sTriggerName);
        sbTrigger.append('\"');
        // The keyword constants carry their own surrounding spaces, so none are added around them
        // here.
        sbTrigger.append(BRI_GPIOEDGE_STR);
        sbTrigger.append(iNoSkip);
        sbTrigger.append(' ');
        sbTrigger.append(iState);
        sbTrigger.append(BRI_FILTER_STR);
        sbTrigger.append(m_iDelay);
        // The ACTION clause is written only for a non-empty name; the default empty name leaves it
        // out.
        if (m_sActionName.length() > 0)
        {
            sbTrigger.append(BRI_ACTION_STR);
            sbTrigger.append('\"');
            sbTrigger.append(m_sActionName);
            sbTrigger.append('\"');
        }
        
        return sbTrigger.toString();
    }

    /**
     * Returns the BRI command that removes this trigger: the trigger name
     * without any further arguments.
     */
    String getDeleteTriggerCommand()
    {
        // Only the quoted name follows the keyword; line states, delay and action are left out,
        // e.g. TRIGGER "name".
        StringBuffer sbTrigger = new StringBuffer(BRI_TRIGGER_CMD_STR);
        sbTrigger.append('\"');
        sbTrigger.append(m_sTriggerName);
        sbTrigger.append('\"');
        return sbTrigger.toString();
    }
}

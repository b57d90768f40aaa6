package com.elrono.datacollection.rfid;

/**
 * A class for creating and deleting GPI trigger, as well as enabling a button
 * event on a key press when an input line changes state.
 */
public class GPITrigger
{
	/**
	 * Queries the GPIO input lines.
	 */
	private class GPILines
	{
		/**
		 * GPIO Input line #1
		 */
		public static final int INPUT_1 = 0x01;

		/**
		 * GPIO Input line #2
		 */
		public static final int INPUT_2 = 0x02;

		/**
		 * GPIO Input line #3
		 */
		public static final int INPUT_3 = 0x04;

		/**
		 * GPIO Input line #4
		 */
		public static final int INPUT_4 = 0x08;
	}

	/**
	 * Queries the states of the GPIO input lines.
	 */
	public class GPILineStates
	{
		/**
		 * GPIO Input line #1 high
		 */
		public static final int INPUT_1_HIGH = 0x01;

		/**
		 * GPIO Input line #1 low
		 */
		public static final int INPUT_1_LOW = 0x02;

		/**
		 * GPIO Input line #2 high
		 */
		public static final int INPUT_2_HIGH = 0x04;

		/**
		 * GPIO Input line #2 low
		 */
		public static final int INPUT_2_LOW = 0x08;

		/**
		 * GPIO Input line #3 high
		 */
		public static final int INPUT_3_HIGH = 0x10;

		/**
		 * GPIO Input line #3 low
		 */
		public static final int INPUT_3_LOW = 0x20;

		/**
		 * GPIO Input line #4 high
		 */
		public static final int INPUT_4_HIGH = 0x40;

		/**
		 * GPIO Input line #4 low
		 */
		public static final int INPUT_4_LOW = 0x80;
	}

	/**
	 * A utility class for the GPIO input lines.
	 */
	private class GPILineMasks
	{
		/**
		 * Indicates when input line #1 is high
		 */
		public static final int INPUT_1_HIGH = 0x01;

		/**
		 * Indicates when input line #1 is low
		 */
		public static final int INPUT_1_LOW = 0x0E; //14

		/**
		 * Indicates when input line #2 is high
		 */
		public static final int INPUT_2_HIGH = 0x02;

		/**
		 * Indicates when input line #2 is low
		 */
		public static final int INPUT_2_LOW = 0x0D; //13

		/**
		 * Indicates when input line #3 is high
		 */
		public static final int INPUT_3_HIGH = 0x04;

		/**
		 * Indicates when input line #3 is low
		 */
		public static final int INPUT_3_LOW = 0x0B; //11

		/**
		 * Indicates when input line #4 is high
		 */
		public static final int INPUT_4_HIGH = 0x08;

		/**
		 * Indicates when input line #4 is low
		 */
		public static final int INPUT_4_LOW = 0x07; //7
	}

	/**
	 * String that sets the trigger name
	 */
	private static final String BRI_TRIGGER_CMD_STR = "TRIGGER ";

	/**
	 * String to set the GPIO edge.
	 */
	private static final String BRI_GPIOEDGE_STR = " GPIOEDGE ";

	/**
	 * String to set the debounce time.
	 */
	private static final String BRI_FILTER_STR = " FILTER ";

	/**
	 * String to set the target action that is generated on the key press
	 */
	private static final String BRI_ACTION_STR = " ACTION ";

	/**
	 * The GPI Trigger Name
	 */
	private String m_sTriggerName = null;

	/**
	 * GPIO line states that defines when the trigger is generated
	 */
	private int m_iInputLineStates = 0;

	/**
	 * Pad time on the input trigger in milliseconds
	 */
	private int m_iDelay = 0;

	/**
	 * The name of the target action to generate on key event
	 */
	private String m_sActionName = "";

	/**
	 * Constructor for the class.
	 *
	 * @param sTriggerName The name of the GPI trigger to add.
	 */
	public GPITrigger(String sTriggerName)
	{
		m_sTriggerName = sTriggerName;
		// By default the trigger watches line 1 going low; toString then sends "GPIOEDGE 1 0".
		m_iInputLineStates = GPILineStates.INPUT_1_LOW;
	}

	/**
	 * Constructor for the class.
	 *
	 * @param sTriggerName     The name of the GPI trigger to add.
	 * @param iInputLineStates The states of the GPIO input lines.
	 */
	public GPITrigger(String sTriggerName,
					  int iInputLineStates)
	{
		m_sTriggerName = sTriggerName;
		// An OR of GPILineStates values: each line has a high bit with its low bit just above it.
		// The value is stored unchecked, and toString ignores bits above 0x80.
		m_iInputLineStates = iInputLineStates;
	}

	/**
	 * Returns the name of the trigger.
	 *
	 * @return The name of the trigger.
	 */
	public String getTriggerName()
	{
		return m_sTriggerName;
	}

	/**
	 * Sets the name of the trigger.
	 *
	 * @param sTriggerName The new name of the Trigger.
	 */
	public void setTriggerName(String sTriggerName)
	{
		m_sTriggerName = sTriggerName;
	}

	/**
	 * Gets the input line states.
	 *
	 * @return The input line states.
	 */
	public int getInputLineStates()
	{
		return m_iInputLineStates;
	}

	/**
	 * Sets the input line states that defines when the trigger is generated.
	 *
	 * @param iInputLineStates New GPIO line states
	 */
	public void setInputLineStates(int iInputLineStates)
	{
		m_iInputLineStates = iInputLineStates;
	}

	/**
	 * Gets the debounce time  the GPI input trigger in milliseconds
	 *
	 * @return The debounce time
	 */
	public int getDelay()
	{
		return m_iDelay;
	}

	/**
	 * Sets the time to ignore input triggers to prevent debounce.
	 *
	 * @param iDelay The debounce time
	 */
	public void setDelay(int iDelay)
	{
		// Milliseconds, sent unchanged as the FILTER value; a negative number is not rejected.
		m_iDelay = iDelay;
	}

	/**
	 * Sets the target action to generate when the trigger state changes
	 *
	 * @param sName The name of the target action
	 */
	public void setActionName(String sName)
	{
		m_sActionName = sName;
	}

	/**
	 * Gets the target action that is generated when the trigger state changes
	 *
	 * @return The name of the target action
	 */
	public String getActionName()
	{
		return m_sActionName;
	}

	/**
	 * Converts the class to a BRI string command.
	 *
	 * @return The BRI string command.
	 */
	public String toString()
	{
		//Initialize the intermediate values
		int iIntermediateInputs = 0x0000;
		// Both values are 4-bit masks with one bit per line (line 1 = 0x01 up to line 4 = 0x08).
		// The edge mask marks the lines that are watched. The input mask holds 1 for a rising edge
		// and 0 for a falling one.
		int iIntermediateEdgeValues = 0x0000;

		//Add the Rising edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_1_HIGH) > 0)
		{
			iIntermediateInputs |= GPILineMasks.INPUT_1_HIGH;
			iIntermediateEdgeValues |= GPILines.INPUT_1;
		}

		//Add the Falling edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_1_LOW) > 0)
		{
			// The mask clears only this line's bit and keeps the other three. The input mask
			// starts at 0, so this matters only when INPUT_1_HIGH was also set. The falling check
			// runs after the rising one, so asking for both leaves the line encoded as falling.
			iIntermediateInputs &= GPILineMasks.INPUT_1_LOW;
			iIntermediateEdgeValues |= GPILines.INPUT_1;
		}

		//Add the Rising edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_2_HIGH) > 0)
		{
			iIntermediateInputs |= GPILineMasks.INPUT_2_HIGH;
			iIntermediateEdgeValues |= GPILines.INPUT_2;
		}

		//Add the Falling edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_2_LOW) > 0)
		{
			// Same rule for line 2: 0x0D keeps every low bit except 0x02.
			iIntermediateInputs &= GPILineMasks.INPUT_2_LOW;
			iIntermediateEdgeValues |= GPILines.INPUT_2;
		}

		//Add the Rising edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_3_HIGH) > 0)
		{
			iIntermediateInputs |= GPILineMasks.INPUT_3_HIGH;
			iIntermediateEdgeValues |= GPILines.INPUT_3;
		}

		//Add the Falling edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_3_LOW) > 0)
		{
			// Same rule for line 3: 0x0B keeps every low bit except 0x04.
			iIntermediateInputs &= GPILineMasks.INPUT_3_LOW;
			iIntermediateEdgeValues |= GPILines.INPUT_3;
		}

		//Add the Rising edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_4_HIGH) > 0)
		{
			iIntermediateInputs |= GPILineMasks.INPUT_4_HIGH;
			iIntermediateEdgeValues |= GPILines.INPUT_4;
		}

		//Add the Falling edge to the temporary trigger values
		if ((m_iInputLineStates & GPILineStates.INPUT_4_LOW) > 0)
		{
			// Same rule for line 4: 0x07 keeps every low bit except 0x08.
			iIntermediateInputs &= GPILineMasks.INPUT_4_LOW;
			iIntermediateEdgeValues |= GPILines.INPUT_4;
		}

		StringBuffer strBuf = new StringBuffer();

		//Set the trigger name
		strBuf.append(BRI_TRIGGER_CMD_STR);
		strBuf.append('"');
		strBuf.append(m_sTriggerName);
		strBuf.append('"');

		//Configure the values of the trigger
		strBuf.append(BRI_GPIOEDGE_STR);
		// Both masks are written as decimal numbers, edge mask first. For example, INPUT_1_HIGH |
		// INPUT_2_LOW (0x09) gives edge 3 and inputs 1, sent as " GPIOEDGE 3 1".
		strBuf.append(iIntermediateEdgeValues);
		strBuf.append(' ');
		strBuf.append(iIntermediateInputs);
		strBuf.append(BRI_FILTER_STR);
		// FILTER is always sent, and it is 0 when setDelay was never called.
		strBuf.append(m_iDelay);

		//Add the optional target action
		if (m_sActionName.length() > 0)
		{
			// ACTION is added only for a non-empty action name; the default "" leaves it out.
			strBuf.append(BRI_ACTION_STR);
			strBuf.append('"');
			strBuf.append(m_sActionName);
			strBuf.append('"');
		}

		return strBuf.toString();
	}

	/**
	 * Converts the class to a BRI string command to delete itself.
	 *
	 * @return The BRI command string
	 */
	String getDeleteTriggerCommand()
	{
		// Uses the same TRIGGER "name" prefix as toString, with no edge, filter or action clauses.
		StringBuffer strBuf = new StringBuffer();

		//Set the trigger name
		strBuf.append(BRI_TRIGGER_CMD_STR);
		strBuf.append('"');
		strBuf.append(m_sTriggerName);
		strBuf.append('"');

		return strBuf.toString();
	}
}

/*
 * Checks the text of the TRIGGER command that GPITrigger builds from its name, line-state mask,
 * delay and action. It also checks that the reader stores the trigger under its name and removes
 * it again with the delete command, which is only the TRIGGER keyword and the quoted name.
 */
package com.elrono.datacollection.rfid;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** Job 16: the TRIGGER command and its delete command that GPITrigger builds, run on the reader. */
class GPITriggerTest extends BRIStandInFixture
{
    @Test
    void buildsTriggerCommandFromLineStates()
    {
        assertEquals("TRIGGER \"t1\" GPIOEDGE 1 0 FILTER 0", new GPITrigger("t1").toString());
        // line 1 rising, line 3 falling
        assertEquals("TRIGGER \"t2\" GPIOEDGE 5 1 FILTER 0", new GPITrigger("t2",
                GPITrigger.GPILineStates.INPUT_1_HIGH | GPITrigger.GPILineStates.INPUT_3_LOW).toString());
        // both states of one line: watched, encoded as falling
        assertEquals("TRIGGER \"t3\" GPIOEDGE 8 0 FILTER 0", new GPITrigger("t3",
                GPITrigger.GPILineStates.INPUT_4_HIGH | GPITrigger.GPILineStates.INPUT_4_LOW).toString());
        // A raw int mask is accepted as well, and 0x55 gives all four lines watched, all on the
        // rising edge.
        assertEquals("TRIGGER \"t4\" GPIOEDGE 15 15 FILTER 0", new GPITrigger("t4", 0x55).toString());
    }

    @Test
    void addsFilterAndActionAndBuildsDeleteCommand()
    {
        GPITrigger trigger = new GPITrigger("door", GPITrigger.GPILineStates.INPUT_2_HIGH);
        trigger.setDelay(50);
        trigger.setActionName("open");

        // The delay follows FILTER, and the action name is added in quotes after ACTION once it is
        // set.
        assertEquals("TRIGGER \"door\" GPIOEDGE 2 2 FILTER 50 ACTION \"open\"", trigger.toString());
        assertEquals("TRIGGER \"door\"", trigger.getDeleteTriggerCommand());
    }

    @Test
    void definesAndDeletesTheTriggerOnTheReader() throws Exception
    {
        BasicBRIReader reader = openReader();
        GPITrigger trigger = new GPITrigger("door", GPITrigger.GPILineStates.INPUT_1_HIGH);

        assertEquals("OK>", reader.execute(trigger.toString()));
        // The server keeps each trigger's definition text, without the quoted name, keyed by that
        // name.
        assertEquals("GPIOEDGE 1 1 FILTER 0", m_standIn.triggers().get("door"));
        assertEquals("OK>", reader.execute(trigger.getDeleteTriggerCommand()));
        assertEquals(null, m_standIn.triggers().get("door"));
    }
}

/*
 * Static checks that throw ElvaRiaRefactorFailedException when a required style value is missing,
 * naming the runtime class of the passed klass object in the message.
 */
package com.elvaria.android.gameday.old_core.event.util;

import com.elvaria.android.gameday.old_core.event.exception.ElvaRiaRefactorFailedException;
import com.elvaria.android.gameday.old_core.model.schedule.EventTeamDesignator;

public class RefactorValidator {

    /**
     * Only null fails; any EventTeamDesignator value, including Unknown, passes.
     */
    public static void validateTeamDesignator(EventTeamDesignator designator, Object klass) {
        if (designator == null) {
            throw new ElvaRiaRefactorFailedException("A value for 'team designator' must be set in the layout file. " +
                    "Then that value needs to be set in " + klass.getClass().getSimpleName());
        }
    }

    /**
     * Fails on null and on an Integer of zero or below, for example 0 or -1. A non-null value of
     * any other type always passes without further checks.
     */
    public static void validateStyleAttribute(Object attribute, String attributeName, Object klass) {
        boolean fail = false;
        if (attribute == null) {
            fail = true;
        } else if (attribute instanceof Integer) {
            Integer checkInt = (Integer) attribute;
            if (checkInt <= 0) fail = true;
        }

        if (fail) {
            // klass must be non-null here, since its class name is read to build the message.
            String className = klass.getClass().getSimpleName();
            throw new ElvaRiaRefactorFailedException("The " + attributeName + " vaule was not set on " + className + ". " +
                    "This most likely means we are trying to use an instance of " + className + " but the styles for" +
                    " it are not properly configured. The " + attributeName + " value should have been set during construction.");
        }
    }
}

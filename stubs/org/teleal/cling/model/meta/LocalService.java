/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.model.meta;

import java.util.Map;
import java.util.Set;

import org.jupnp.model.ValidationException;
import org.jupnp.model.action.ActionExecutor;
import org.jupnp.model.meta.Action;
import org.jupnp.model.meta.StateVariable;
import org.jupnp.model.state.StateVariableAccessor;
import org.jupnp.model.types.ServiceId;
import org.jupnp.model.types.ServiceType;

public class LocalService<T> extends org.jupnp.model.meta.LocalService<T> {
    @SuppressWarnings("rawtypes")
    public LocalService(ServiceType serviceType, ServiceId serviceId, Map<Action, ActionExecutor> actionExecutors,
                        Map<StateVariable, StateVariableAccessor> stateVariableAccessors,
                        Set<Class> stringConvertibleTypes, boolean supportsQueryStateVariables) throws ValidationException {
        super(serviceType, serviceId, actionExecutors, stateVariableAccessors, stringConvertibleTypes, supportsQueryStateVariables);
    }
}

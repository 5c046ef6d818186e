/* Stand-in for the old UPnP library org.teleal.cling 1.0 (no registry serves it): only the members the app calls, handing the work on to org.jupnp 2.7.1. */
package org.teleal.cling.binding.annotations;

import java.util.Map;
import java.util.Set;

import org.jupnp.binding.LocalServiceBindingException;
import org.jupnp.model.ValidationException;
import org.jupnp.model.action.ActionExecutor;
import org.jupnp.model.action.QueryStateVariableExecutor;
import org.jupnp.model.meta.Action;
import org.jupnp.model.meta.QueryStateVariableAction;
import org.jupnp.model.meta.StateVariable;
import org.jupnp.model.state.StateVariableAccessor;
import org.jupnp.model.types.ServiceId;
import org.jupnp.model.types.ServiceType;
import org.teleal.cling.binding.LocalServiceBinder;
import org.teleal.cling.model.meta.LocalService;

/** Reads jUPnP's service annotations into a LocalService of this API. */
public class AnnotationLocalServiceBinder extends org.jupnp.binding.annotations.AnnotationLocalServiceBinder
        implements LocalServiceBinder {

    @Override
    public LocalService read(Class<?> clazz) {
        return (LocalService) super.read(clazz);
    }

    @SuppressWarnings({"rawtypes", "unchecked"})
    @Override
    public org.jupnp.model.meta.LocalService read(Class<?> clazz, ServiceId id, ServiceType type,
                                                 boolean supportsQueryStateVariables, Set<Class> stringConvertibleTypes) {
        Map<StateVariable, StateVariableAccessor> stateVariables = readStateVariables(clazz, stringConvertibleTypes);
        Map<Action, ActionExecutor> actions = readActions(clazz, stateVariables, stringConvertibleTypes);
        if (supportsQueryStateVariables) {
            actions.put(new QueryStateVariableAction(), new QueryStateVariableExecutor());
        }
        try {
            return new LocalService(type, id, actions, stateVariables, stringConvertibleTypes, supportsQueryStateVariables);
        } catch (ValidationException e) {
            throw new LocalServiceBindingException("Validation of model failed: " + e.getErrors());
        }
    }
}

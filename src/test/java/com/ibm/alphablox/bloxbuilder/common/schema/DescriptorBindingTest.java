package com.ibm.alphablox.bloxbuilder.common.schema;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.ibm.alphablox.bloxbuilder.common.schema.application.ApplicationElement;
import com.ibm.alphablox.bloxbuilder.common.schema.component.ComponentDescriptorElement;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.BrokerProperty;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.ComponentType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.EventType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.MethodType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyDescriptorType;
import com.ibm.alphablox.bloxbuilder.common.schema.datatypes.PropertyValueString;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.bind.util.ValidationEventCollector;

import org.junit.Test;

/**
 * Reads, validates, changes and writes back the hand-written descriptors under the test resources
 * of this package, through the binding's own JAXB context.
 */
public class DescriptorBindingTest {

    private static final String APPLICATION = "com.ibm.alphablox.bloxbuilder.common.schema.application";
    private static final String COMPONENT = "com.ibm.alphablox.bloxbuilder.common.schema.component";

    private static Object read(JAXBContext context, InputStream in) throws Exception {
        Unmarshaller unmarshaller = context.createUnmarshaller();
        // Every read validates, so the written-back copies are checked against the schema as well
        // as the hand-written files.
        unmarshaller.setValidating(true);
        try {
            return unmarshaller.unmarshal(in);
        } finally {
            // The stream is closed here, so callers hand it over and must not use it again.
            in.close();
        }
    }

    private static Object writeAndReadBack(JAXBContext context, Object descriptor) throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        context.createMarshaller().marshal(descriptor, out);
        // Reading back through read validates the marshalled output itself, not only the changed
        // objects.
        return read(context, new ByteArrayInputStream(out.toByteArray()));
    }

    @Test
    public void applicationDescriptorIsReadChangedAndWrittenBack() throws Exception {
        JAXBContext context = JAXBContext.newInstance(APPLICATION);
        ApplicationElement application = (ApplicationElement) read(context, getClass().getResourceAsStream("application.xml"));
        assertEquals("sales", application.getId());
        assertEquals("Sales", application.getDefinitionDisplayName().getValue());
        assertEquals("app.name", application.getDefinitionDisplayName().getKey());
        assertEquals(2, application.getLocales().getLocale().size());
        BrokerProperty region = (BrokerProperty) application.getApplicationProperties().getApplicationProperty().get(0);
        assertEquals("region", region.getPropertyName());
        assertEquals("West", ((PropertyValueString) region.getPropertyValue().get(0)).getValue());
        ComponentType grid = (ComponentType) application.getComponents().getComponent().get(0);
        assertEquals("salesGrid", grid.getId());
        assertFalse(application.getReportCatalog().isHidden());

        // One value changes at the top level and one inside a nested component, so the test shows
        // that both levels are written out.
        application.setTheme("dark");
        grid.setId("regionGrid");
        ApplicationElement back = (ApplicationElement) writeAndReadBack(context, application);
        assertEquals("dark", back.getTheme());
        assertEquals("sales", back.getId());
        assertEquals("regionGrid", ((ComponentType) back.getComponents().getComponent().get(0)).getId());
        // This value was not changed, so the assertion checks that nested content survives the
        // round trip untouched.
        assertEquals("Reports", back.getReportCatalog().getDefinitionDisplayName().getValue());
    }

    @Test
    public void componentDescriptorIsReadChangedAndWrittenBack() throws Exception {
        JAXBContext context = JAXBContext.newInstance(COMPONENT);
        ComponentDescriptorElement component = (ComponentDescriptorElement) read(context, getClass().getResourceAsStream("component.xml"));
        assertEquals("com.example.GridComponent", component.getClassname());
        assertEquals("data", component.getToolingDescriptor().getPaletteCategoryId());
        PropertyDescriptorType rows = (PropertyDescriptorType) component.getPropertyDescriptors().getPropertyDescriptor().get(0);
        assertEquals("rows", rows.getPropertyName());
        assertEquals("10", ((PropertyValueString) rows.getDefaultValue().get(0)).getValue());
        assertEquals("true", rows.getRequired());
        assertEquals("refresh", ((MethodType) component.getMethods().getMethod().get(0)).getName());
        assertEquals("cellClicked", ((EventType) component.getEvents().getEvent().get(0)).getType());

        rows.setPropertyName("pageSize");
        component.getToolingDescriptor().setOmitFromLayout(true);
        ComponentDescriptorElement back = (ComponentDescriptorElement) writeAndReadBack(context, component);
        PropertyDescriptorType pageSize = (PropertyDescriptorType) back.getPropertyDescriptors().getPropertyDescriptor().get(0);
        assertEquals("pageSize", pageSize.getPropertyName());
        // The group was never set here, so this value must come from the file and survive the
        // write.
        assertEquals("general", pageSize.getGroup());
        assertTrue(back.getToolingDescriptor().isOmitFromLayout());
        assertEquals("cellClicked", ((EventType) back.getEvents().getEvent().get(0)).getType());
    }

    @Test
    public void invalidDescriptorGetsTheBindingsValidationError() throws Exception {
        // The application element has no id attribute, so validation must report an error that
        // names "id".
        String withoutId = "<bbapp:application xmlns:bbapp='bbapp'>"
            + "<definition-display-name>Sales</definition-display-name>"
            + "<definition-description>Sales by region</definition-description>"
            + "<components/></bbapp:application>";
        Unmarshaller unmarshaller = JAXBContext.newInstance(APPLICATION).createUnmarshaller();
        unmarshaller.setValidating(true);
        ValidationEventCollector events = new ValidationEventCollector();
        unmarshaller.setEventHandler(events);
        // Whether unmarshal throws depends on the severity the collector sees, so an exception is
        // tolerated and the collected events are checked instead.
        try {
            unmarshaller.unmarshal(new ByteArrayInputStream(withoutId.getBytes("UTF-8")));
        } catch (UnmarshalException expected) {
            // the collector holds the cause
        }
        assertTrue(events.hasEvents());
        // Only the first event is checked. The message is also passed to assertTrue so that a
        // failure shows it.
        String message = events.getEvents()[0].getMessage();
        assertTrue(message, message.indexOf("\"id\"") >= 0);
    }
}

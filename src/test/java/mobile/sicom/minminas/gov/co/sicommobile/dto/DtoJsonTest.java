/*
 * Checks the Jackson mapping of the installation and certification DTOs in both directions with a
 * plain ObjectMapper. On reading, upper-case JSON keys land in the getters, nested arrays become
 * the kit, observation and checklist lists, and epoch milliseconds become Dates. An unknown key
 * must make reading fail, and writing must give exactly the expected key set.
 */
package mobile.sicom.minminas.gov.co.sicommobile.dto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.exc.UnrecognizedPropertyException;

import org.junit.Test;

import java.util.Date;
import java.util.LinkedList;

public class DtoJsonTest {

    private final ObjectMapper mapper = new ObjectMapper();

    @Test
    public void readsAnInstallationWithItsKitObservationsAndChecklist() throws Exception {
        // VENCIMIENTO and FECHA are epoch milliseconds and come back as Dates holding that same
        // value. The empty object in CHECKLIST still yields one list element.
        InstalacionDto dto = mapper.readValue("{\"CON_ID\":\"7\",\"CON_PLACA\":\"ABC123\",\"ESTADO\":\"NUEVA\","
                + "\"CAMBIOCHIP\":\"0\",\"VENCIMIENTO\":1583409600000,"
                + "\"CONVERSION_KIT\":[{\"TIPEQU_NOMBRE\":\"REGULADOR\"},{\"TIPEQU_NOMBRE\":\"CILINDRO\"}],"
                + "\"OBSERVACIONES\":[{\"AGE_NOMBRE\":\"Taller\",\"USU_NOMBRE\":\"ana\",\"FECHA\":1583409600000}],"
                + "\"CHECKLIST\":[{}]}", InstalacionDto.class);

        assertEquals("ABC123", dto.getConPlaca());
        assertEquals("NUEVA", dto.getEstado());
        assertEquals(new Date(1583409600000L), dto.getVencimientoInstalacion());
        assertEquals("CILINDRO", dto.getKit().get(1).getTipequNombre());
        Observacion observacion = dto.getObservaciones().get(0);
        assertEquals("Taller", observacion.getAgenteNombre());
        assertEquals("ana", observacion.getUsuarioNombre());
        assertEquals(new Date(1583409600000L), observacion.getFecha());
        assertEquals(1, dto.getCheckList().size());
    }

    @Test
    public void refusesAKeyItDoesNotName() {
        // PLACA names no mapped property, and Jackson's default of failing on unknown properties
        // makes the read throw instead of skipping the key.
        assertThrows(UnrecognizedPropertyException.class,
                () -> mapper.readValue("{\"CON_PLACA\":\"ABC123\",\"PLACA\":\"X\"}", InstalacionDto.class));
    }

    @Test
    public void writesACertificationWithItsUpperCaseKeys() throws Exception {
        CertificarDto dto = new CertificarDto();
        dto.setIdConversion("7");
        dto.setChipTaller("D4000017513CA201");
        dto.setProveedorUbicacion("gps");
        dto.setPlacaVehiculo("ABC123");
        dto.setCheckList(new LinkedList<Check>());

        JsonNode json = mapper.readTree(mapper.writeValueAsString(dto));

        assertEquals("7", json.get("CON_ID").asText());
        assertEquals("D4000017513CA201", json.get("CHIP_TALLER").asText());
        assertEquals("gps", json.get("PROVEEDOR").asText());
        assertEquals("ABC123", json.get("PLACA_VEHICULO").asText());
        assertEquals(0, json.get("CHECKLIST").size());
        // Only five properties are set, yet 13 keys come out, so unset properties are written too
        // rather than left out.
        assertEquals(13, json.size());
    }
}

package eddydata.sql;

import componente.Acesso;
import java.sql.ResultSet;
import java.util.Date;

/** Funcoes SQL de apoio. */
public class Funcao {

    /** Data e hora do servidor de banco de dados. */
    public static Date getHorarioServidor(Acesso acesso) {
        try {
            // RDB$DATABASE is Firebird's one-row system table, so a single next() positions on the
            // timestamp.
            ResultSet rs = acesso.getQuery("SELECT CURRENT_TIMESTAMP FROM RDB$DATABASE");
            rs.next();
            Date horario = new Date(rs.getTimestamp(1).getTime());
            rs.getStatement().close();
            return horario;
        } catch (Exception e) {
            throw new RuntimeException("Falha ao obter o horário do servidor: " + e.getMessage(), e);
        }
    }
}

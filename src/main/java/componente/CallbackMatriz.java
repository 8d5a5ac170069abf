package componente;

import java.sql.ResultSet;

/** Formata cada valor lido por Acesso.getMatriz; coluna a partir de 0, o retorno substitui o valor. */
public interface CallbackMatriz {
    Object Callback(ResultSet rs, int coluna, Object valor);
}

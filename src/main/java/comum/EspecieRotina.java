package comum;

/**
 * Espécie da rotina registrada em USUARIO_ROTINA.ESPECIE (pelo ordinal): a alteração
 * de um registro inteiro (ANTES/DEPOIS com o registro) ou de um só campo (CAMPO).
 */
public enum EspecieRotina {
    REGISTRO, CAMPO
}

package comum;

/**
 * Operação registrada em USUARIO_ROTINA.OPERACAO (pelo ordinal), na ordem em que
 * DlgConsultaRotinaUsuario a exibe e filtra: inserção, alteração, exclusão.
 */
public enum OperacaoRotina {
    INSERCAO, ALTERACAO, EXCLUSAO
}

-- Contas do plano contabil por registro (ID_REGPLANO), para as consultas que
-- buscam o codigo da conta (ID_PLANO) de um registro.
CREATE VIEW CONTABIL_PLANO (ID_REGPLANO, ID_PLANO, NOME, NIVEL) AS
SELECT ID_REGPLANO, ID_PLANO, NOME, NIVEL FROM CONTABIL_PLANO_CONTA;
